/*
 * Opens HTTP(S) connections: two static helpers for a single plain request, and a fallback routine
 * that tries a list of pre-resolved IP addresses with growing random delays. When every address
 * fails, the routine tries a list of domain-fronting providers. In both loops a response below 500
 * is returned at once, and the last candidate's response is returned whatever its status. A 5xx
 * response from an earlier candidate is closed and the next one is tried. A shared
 * ConnectionOpener holds the fronting backoff state, so its timer and delays carry over between
 * calls made through the same opener.
 */
package com.mivevia.net;

import android.text.TextUtils;

import app.res.shared.util.PluralIds;
import com.mivevia.config.FeatureFlags;
import com.mivevia.messaging.SocketConfig;
import com.mivevia.net.HttpClient.HttpUrlConnectionResponse;
import com.mivevia.net.HttpClient.HttpResponse;
import com.mivevia.net.fronting.DomainFrontingProvider;
import com.mivevia.retry.FrontingBackoff;
import com.lanvedor.util.Log;
import com.lanvedor.util.UserAgents;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public final class HttpUrlConnectionClient {
    /**
     * Created lazily by getConnector and then reused, so every caller of that getter shares one
     * backoff object.
     */
    private ConnectionOpener connector;
    public final ConnectionOpener getConnector() {
        if (this.connector == null) {
            this.connector = new ConnectionOpener();
        }
        return this.connector;
    }

    /**
     * Process-wide client; DomainFrontingManager is built with this instance.
     */
    public static final HttpUrlConnectionClient instance = new HttpUrlConnectionClient();
    public static final class ConnectionOpener {
        /**
         * Its timer is started before the fronting loop, and backoff() runs after each fronting
         * 5xx, so state persists across calls on this opener.
         */
        final FrontingBackoff fronting = new FrontingBackoff();
        /**
         * Connects with 15 s connect and 30 s read timeouts and no extra headers; the caller must
         * close the returned response.
         */
        public static HttpResponse open(String url) throws IOException {
            HttpURLConnection httpsUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            httpsUrlConnection.setConnectTimeout(15000);
            httpsUrlConnection.setReadTimeout(30000);
            httpsUrlConnection.connect();
            return new HttpUrlConnectionResponse(httpsUrlConnection);
        }

        /**
         * Same as open, but also sends the shared User-Agent header.
         */
        public static HttpResponse openWithUserAgent(String url) throws IOException {
            HttpURLConnection httpsUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            httpsUrlConnection.setConnectTimeout(15000);
            httpsUrlConnection.setReadTimeout(30000);
            httpsUrlConnection.setRequestProperty("User-Agent", UserAgents.USER_AGENT);
            httpsUrlConnection.connect();
            return new HttpUrlConnectionResponse(httpsUrlConnection);
        }

        /**
         * Returns null only when addressList is empty and there are no providers. Throws the last
         * address failure only when there are no providers. Once providers are tried, earlier
         * address failures are discarded.
         */
        public final HttpResponse connectWithFallback(SocketConfig socketConfig, URL url, List<InetAddress> addressList, List<DomainFrontingProvider> domainFrontingProviders) {
            Exception exception = null;
            int size = addressList.size();
            // Before attempt i the delay is random in [0, (2^i - 1) * 4000) ms: i=0 waits 0, i=1
            // up to 4 s, i=2 up to 12 s, i=3 up to 28 s.
            for (int i = 0; i < size; i++) {
                HttpResponse httpUrlResponse = null;
                try {
                    // randomized exponential backoff before each attempt
                    Thread.sleep((int) (Math.random() * ((Math.pow(2.0, i) - 1.0) * 4000.0)));
                    InetAddress inetAddress = addressList.get(i);
                    // Keeps the protocol, port and file (path plus query) but swaps the host for
                    // the IP text, so no DNS lookup happens for this attempt.
                    URL url2 = new URL(url.getProtocol(), inetAddress.getHostAddress(), url.getPort(), url.getFile());
                    String proxyAddress = PluralIds.PROXY_ADDRESS;
                    HttpsURLConnection httpsURLConnection;
                    if (FeatureFlags.isProxyEnabled() && !TextUtils.isEmpty(proxyAddress)) {
                        // Used when the proxy string has no port the split below recognizes.
                        String proxyPort = "8080";
                        // "host:port" or a bracketed IPv6 address followed by ":port"
                        String[] colonCount = proxyAddress.split(":");
                        if (colonCount.length == 2 || colonCount.length == 9) {
                            int split = proxyAddress.lastIndexOf(":");
                            proxyPort = proxyAddress.substring(split + 1, proxyAddress.length());
                            proxyAddress = proxyAddress.substring(0, split);
                        }
                        // A non-numeric port, or a URL that is not https so the cast fails, throws
                        // here and is handled like any other failed attempt.
                        httpsURLConnection = (HttpsURLConnection) url2.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyAddress, Integer.parseInt(proxyPort))));
                    } else {
                        httpsURLConnection = (HttpsURLConnection) url2.openConnection();
                    }
                    httpsURLConnection.setSSLSocketFactory(socketConfig.sslSocketFactory);
                    // The URL host is the IP text, so the verifier compares against that text and
                    // checks the certificate against the URL's own host name.
                    httpsURLConnection.setHostnameVerifier(new IpHostnameVerifier(InetAddress.getByAddress(url.getHost(), inetAddress.getAddress())));
                    httpsURLConnection.setConnectTimeout(60000);
                    httpsURLConnection.setReadTimeout(60000);
                    httpsURLConnection.setRequestProperty("User-Agent", UserAgents.USER_AGENT);
                    httpsURLConnection.setRequestProperty("Accept-Charset", "UTF-8");

                    httpsURLConnection.connect();
                    httpUrlResponse = new HttpUrlConnectionResponse(httpsURLConnection);
                    int statusCode = httpUrlResponse.getStatusCode();
                    // Client errors (4xx) are returned rather than retried. For example, with 3
                    // addresses a 503 on the first two is retried, but a 503 on the third is
                    // returned to the caller.
                    if (statusCode < 500 || i == size - 1) {
                        return httpUrlResponse;
                    }
                    Log.w("WaHttpUrlConnectionClient/getHttpsResponseWithUserAgentAndRetries/bad-statuscode " + statusCode + " (" + i + "/" + size + ")");
                    PluralIds.closeQuietly(httpUrlResponse);
                    httpUrlResponse.close();
                } catch (Exception e) {
                    Log.w("WaHttpUrlConnectionClient/getHttpsResponseWithUserAgentAndRetries/exception (" + i + "/" + addressList.size() + ") " + e.toString());
                    PluralIds.closeQuietly(httpUrlResponse);
                    exception = e;
                    // Only the last address's exception is kept, so earlier failures never reach
                    // the caller.
                    if (i != addressList.size() - 1) {
                        exception = null;
                    }
                }
            }
            // Reached only when no address returned a response; this includes an empty address
            // list.
            if (domainFrontingProviders != null && !domainFrontingProviders.isEmpty()) {
                this.fronting.timer.start();
                Log.i("trying to call domain fronting");
                for (int i = 0; i < domainFrontingProviders.size(); i++) {
                    DomainFrontingProvider provider = domainFrontingProviders.get(i);
                    HttpResponse httpUrlResponse2 = null;
                    try {
                        // Rebuilds the request from this provider's template with the original
                        // path and query; the address list plays no part here.
                        httpUrlResponse2 = provider.openConnection2(provider.buildPath(url.getPath(), url.getQuery()));
                        int statusCode = httpUrlResponse2.getStatusCode();
                        // Same rule as the address loop: below 500, or the last provider, ends the
                        // call with this response.
                        if (statusCode < 500 || i == domainFrontingProviders.size() - 1) {
                            return httpUrlResponse2;
                        }
                        Log.w("WaHttpUrlConnectionClient/getHttpsResponseWithUserAgentAndRetries/domain-fronting/bad-statuscode " + statusCode + " (" + i + "/" + domainFrontingProviders.size() + ")");
                        PluralIds.closeQuietly(httpUrlResponse2);
                        httpUrlResponse2.close();
                        // Applied only after a 5xx, not after an exception.
                        this.fronting.backoff();
                    } catch (Exception e2) {
                        Log.w("WaHttpUrlConnectionClient/getHttpsResponseWithUserAgentAndRetries/domain-fronting/exception (" + i + "/" + domainFrontingProviders.size() + ") " + e2.toString());
                        PluralIds.closeQuietly(httpUrlResponse2);
                        // A failure on the last provider is rethrown; earlier failures just move
                        // on to the next provider.
                        if (i == domainFrontingProviders.size() - 1) {
                            throw sneakyThrow(e2);
                        }
                    }
                }
            } else if (exception != null) {
                throw sneakyThrow(exception);
            }
            // Reached when addressList is empty and there are no fronting providers.
            return null;
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call sites, so checked exceptions pass
            // through undeclared. The RuntimeException return type lets callers write "throw
            // sneakyThrow(e)" so the compiler treats that branch as ending.
            throw (T) thrown;
        }
    }
}
