package com.mivevia;

/**
 * The app's traffic statistics.
 */
public final class Statistics {
    private Statistics() {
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
