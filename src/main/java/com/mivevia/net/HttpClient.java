/*
 * Opens media URLs with HttpURLConnection and hands back the open connection wrapped as an
 * HttpResponse, or throws ConnectionFailureException. The status check decides whether a reply can
 * serve the bytes asked for. When opening throws an IOException, fronting is tried, and only for a
 * whole-file request. The caller reads the response and then closes it.
 */
package com.mivevia.net;

import com.gb.atnfas.GB;
import com.mivevia.MediaDownloadConnection.ConnectionFailureException;
import com.mivevia.MediaDownloadTask.DownloadResult;
import com.mivevia.request.RequestContext;
import com.lanvedor.MediaData;
import com.lanvedor.util.Log;
import com.lanvedor.util.UserAgents;
import com.mivevia.net.fronting.DomainFrontingManager;
import com.mivevia.net.fronting.DomainFrontingProvider;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * The app's HTTP client for media, and the response that its connections hand back. A media host
 * is reached at the address its setting names (GB.url), else at itself; when it can't be reached, a
 * whole file comes through the domain-fronting providers.
 */
public final class HttpClient {
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Opens url for bytes start..end (end -1: to the end; 0..-1: the whole file). Only 200, or 206
     * for a range, is an answer; anything else fails the connection.
     */
    public HttpResponse openConnection(MediaData mediaData, URL url, long start, long end, RequestContext requestContext) throws ConnectionFailureException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(GB.url(url.toString())).openConnection();
            // 15 s to connect and 30 s between reads. Going over either throws a
            // SocketTimeoutException, an IOException, into the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("User-Agent", UserAgents.USER_AGENT);
            // A Range header is sent unless the whole file is asked for. Start 0 with end 100
            // sends bytes=0-100, start 500 with end -1 sends bytes=500-, and start 0 with end -1
            // sends no header.
            boolean ranged = start > 0L || end >= 0L;
            if (ranged) {
                connection.setRequestProperty("Range", "bytes=" + start + "-" + (end >= 0L ? String.valueOf(end) : ""));
            }
            int status = connection.getResponseCode();
            // A server that ignores Range answers 200 with the whole file. That is accepted when
            // start is 0, since the bytes begin where asked, but rejected when start is above 0.
            // So start 500 fails with 200 and passes with 206, and an unranged 206 also fails.
            if (status != 200 && !(ranged && status == 206) || ranged && start > 0L && status == 200) {
                // Disconnected before throwing, because the caller never receives this connection
                // to close.
                connection.disconnect();
                throw new ConnectionFailureException(DownloadResult.FAILED_GENERIC, "http status " + status, null);
            }
            return new HttpUrlConnectionResponse(connection);
        } catch (IOException e) {
            // Only a whole-file request (start 0, end -1) tries fronting; a ranged failure goes
            // straight to the exception, which keeps the original IOException.
            HttpResponse fronted = start > 0L || end >= 0L ? null : front(url);
            if (fronted != null) {
                return fronted;
            }
            throw new ConnectionFailureException(DownloadResult.FAILED_GENERIC, e.toString(), e);
        }
    }

    /**
     * The media host can't be reached: the whole file through the domain-fronting providers (the
     * ones that passed their probe first), as the fronting manager hands them on; null when none
     * answers 200.
     */
    private static HttpResponse front(URL url) {
        List<DomainFrontingProvider> providers = DomainFrontingManager.getInstance().getProviders();
        if (providers.isEmpty()) {
            return null;
        }
        try {
            HttpResponse response = HttpUrlConnectionClient.instance.getConnector().connectWithFallback(null, url, Collections.<InetAddress>emptyList(), providers);
            // Any other status, a null response or a thrown exception yields null, so
            // openConnection throws its own failure. A non-200 response is closed first because
            // nothing else holds it.
            if (response != null && response.getStatusCode() == 200) {
                return response;
            }
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            Log.w("httpclient/fronting/failed " + url.getHost() + " " + e);
        }
        return null;
    }

    /**
     * An open HTTP response. The caller owns it and closes it, which ends the connection.
     */
    public interface HttpResponse extends Closeable {
        int getStatusCode() throws IOException;

        String getHeader(String name);

        long getContentLength();

        InputStream getInputStream() throws IOException;

        URL getUrl();

        /** The host the response came from. */
        String getServerAddress();
    }

    /**
     * An adapter over one HttpURLConnection; every getter reads the live connection, so status and
     * headers come from the request already made.
     */
    public static final class HttpUrlConnectionResponse implements HttpResponse {
        private final HttpURLConnection connection;

        public HttpUrlConnectionResponse(HttpURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public int getStatusCode() throws IOException {
            return this.connection.getResponseCode();
        }

        @Override
        public String getHeader(String name) {
            return this.connection.getHeaderField(name);
        }

        @Override
        public long getContentLength() {
            return this.connection.getContentLengthLong();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return this.connection.getInputStream();
        }

        @Override
        public URL getUrl() {
            return this.connection.getURL();
        }

        @Override
        public String getServerAddress() {
            return this.connection.getURL().getHost();
        }

        @Override
        public void close() {
            this.connection.disconnect();
        }
    }
}
