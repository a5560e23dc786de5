/*
 * Immutable holder of a jid, a blob and a success callback; the only constructor leaves both error
 * callbacks null.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.ErrorCallback;

public final class SendFieldStats {
    public final String jid;
    public final byte[] blob;
    public final Runnable successCallback;
    public final ErrorCallback errorCallback;
    public final com.mivevia.protocol.ReadErrorListener readErrorCallback;

    public SendFieldStats(String jid, byte[] blob, Runnable successCallback) {
        this.jid = jid;
        this.blob = blob;
        this.successCallback = successCallback;
        this.errorCallback = null;
        this.readErrorCallback = null;
    }

    @Override
    public final String toString() {
        // Prints the blob's length rather than its bytes, or 0 when it is null, and leaves out the
        // jid; both error callbacks print as null.
        return "SendFieldStats{fieldStatsBlob=" + (this.blob != null ? this.blob.length : 0) + " bytes, successCallback=" + this.successCallback + ", errorCallback=" + this.errorCallback + ", readErrorCallback=" + this.readErrorCallback + '}';
    }
}
