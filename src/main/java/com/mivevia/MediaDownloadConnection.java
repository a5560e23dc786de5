/*
 * Only a holder for ConnectionFailureException, which carries the DownloadResult that a failed
 * connection maps to; the private constructor allows no instances.
 */
package com.mivevia;

/**
 * The connection of a media download.
 */
public final class MediaDownloadConnection {

    /** A connection that failed; the code is the download's result. */
    public static final class ConnectionFailureException extends Exception {
        public final MediaDownloadTask.DownloadResult code;

        public ConnectionFailureException(MediaDownloadTask.DownloadResult code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }
    }

    private MediaDownloadConnection() {
    }
}
