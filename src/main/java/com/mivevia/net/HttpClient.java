package com.mivevia.net;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's HTTP client and the response that its connections hand back.
 */
public final class HttpClient {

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
