/*
 * Data use split by kind of traffic: all traffic, media, messaging, voice calls, Google Drive and
 * status. Each kind has four values: received and sent overall, and the same two over mobile data
 * only. All values are doubles, zero until set, and FieldStats logs every public field, so a new
 * field appears in the log with no other change.
 */
package com.lanvedor.fieldstats.events;

/**
 * Bytes and counts received and sent, in all and over mobile data, by kind of traffic.
 */
public final class DataUsageEvent {
    public double totalReceived;
    public double totalSent;
    public double totalMobileReceived;
    public double totalMobileSent;
    public double mediaReceived;
    public double mediaSent;
    public double mediaMobileReceived;
    public double mediaMobileSent;
    public double messageServiceReceived;
    public double messageServiceSent;
    public double messageServiceMobileReceived;
    public double messageServiceMobileSent;
    public double voipReceived;
    public double voipSent;
    public double voipMobileReceived;
    public double voipMobileSent;
    public double googleDriveReceived;
    public double googleDriveSent;
    public double googleDriveMobileReceived;
    public double googleDriveMobileSent;
    public double statusReceived;
    public double statusSent;
    public double statusMobileReceived;
    public double statusMobileSent;
    /**
     * From here on the fields count items, such as messages, media and statuses, rather than data
     * amounts.
     */
    public double messageCountReceived;
    public double messageCountSent;
    public double messageCountMobileReceived;
    public double messageCountMobileSent;
    public double mediaCountReceived;
    public double mediaCountSent;
    public double mediaCountMobileReceived;
    public double mediaCountMobileSent;
    public double statusCountReceived;
    public double statusCountSent;
    public double statusCountMobileReceived;
    public double statusCountMobileSent;
}
