package com.mivevia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * The bytes the app receives, by category (0 media, 4 status media, ...).
 */
public final class Statistics {
    public static final AtomicLongArray received = new AtomicLongArray(16);

    private Statistics() {
    }

    /** A stream whose reads count toward its category. */
    public static final class TrackedInputStream extends FilterInputStream {
        private final int category;

        public TrackedInputStream(InputStream in, int category) {
            super(in);
            this.category = category;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                received.addAndGet(this.category, 1);
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            if (n > 0) {
                received.addAndGet(this.category, n);
            }
            return n;
        }
    }

    /** Bytes and messages received (rx) and sent (tx) by category, as counted so far. */
    public static final class Data {
        public long rx_media_bytes;
        public long tx_media_bytes;
        public long rx_message_service_bytes;
        public long tx_message_service_bytes;
        public long rx_voip_bytes;
        public long tx_voip_bytes;
        public long rx_google_drive_bytes;
        public long tx_google_drive_bytes;
        public long rx_status_bytes;
        public long tx_status_bytes;
        public long rx_text_msgs;
        public long tx_text_msgs;
        public long rx_media_msgs;
        public long tx_media_msgs;
        public long rx_statuses;
        public long tx_statuses;
    }
}
