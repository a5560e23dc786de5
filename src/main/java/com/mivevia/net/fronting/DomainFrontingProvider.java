/*
 * One fronting endpoint built from a three-field line: a grouping key, a URL template and a value
 * for the Host header. Requests go to the URL built from the template but carry the separate Host
 * header, using the platform's default TLS socket factory. probe() is the reachability test used
 * by ProviderProbeTask.
 */
package com.mivevia.net.fronting;

import com.mivevia.net.HttpClient.HttpUrlConnectionResponse;
import com.mivevia.net.HttpClient.HttpResponse;
import com.lanvedor.util.Log;
import com.lanvedor.util.UserAgents;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class DomainFrontingProvider {
    /**
     * Holds {PATH} and {QS} placeholders that buildPath fills in.
     */
    private final String pathTemplate;
    /**
     * First field; used to group providers for probing and in log lines.
     */
    final String host;
    /**
     * Sent as the Host header, in place of the host taken from the URL.
     */
    private final String hostHeader;

    /**
     * Only an exact 200 counts as reachable; a 204 or a 3xx counts as failed. The response is
     * closed by try-with-resources, and only IOException is turned into false.
     */
    final boolean probe() {
        boolean probeSuccess;
        try (HttpResponse httpUrlResponse = this.openConnection2(this.buildPath("/", ""))) {
            probeSuccess = httpUrlResponse.getStatusCode() == 200;
        } catch (IOException e) {
            Log.w("domainFrontingProvider/cant reach " + this.host + ":" + this.pathTemplate);
            probeSuccess = false;
        }
        return probeSuccess;
    }

    public final HttpResponse openConnection2(String url) throws IOException {
        // The built URL must be https, or the cast throws ClassCastException.
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsUrlConnection.setConnectTimeout(60000);
        httpsUrlConnection.setReadTimeout(60000);
        httpsUrlConnection.setRequestProperty("User-Agent", UserAgents.USER_AGENT);
        httpsUrlConnection.setRequestProperty("Host", this.hostHeader);
        httpsUrlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        httpsUrlConnection.connect();
        return new HttpUrlConnectionResponse(httpsUrlConnection);
    }

    /**
     * Replaces every occurrence of each placeholder. For example, template "A{PATH}B{QS}" with
     * "/v1" and "a=1" gives "A/v1Ba=1".
     */
    public final String buildPath(String path, String query) {
        return this.pathTemplate.replace("{PATH}", path).replace("{QS}", query);
    }

    /**
     * Needs at least three elements, or it throws ArrayIndexOutOfBoundsException; loadProviders
     * checks the length first.
     */
    public DomainFrontingProvider(String[] strArr) {
        super();
        this.host = strArr[0];
        this.pathTemplate = strArr[1];
        this.hostHeader = strArr[2];
    }
}
