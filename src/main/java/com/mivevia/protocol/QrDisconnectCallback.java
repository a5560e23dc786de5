/*
 * Handles the result of a QR disconnect request. An error is logged with its code, and a response
 * runs the success runnable when one is set.
 */
package com.mivevia.protocol;

public final class QrDisconnectCallback extends ProtocolCallback {
    final ErrorCallback onError;
    final Runnable onSuccess;
    final XmppProtocolSession session;

    public QrDisconnectCallback(XmppProtocolSession session) {
        this.session = session;
        this.onSuccess = null;
        this.onError = null;
    }

    @Override
    public void onError(int errorCode) {
        if (this.onError != null) {
            this.onError.onError(errorCode);
        }
        // The log line is written whether or not an error listener is present.
        com.lanvedor.util.Log.e("xmpp/reader/read/on-qr-disconnect-error " + errorCode);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        if (this.onSuccess != null) {
            this.onSuccess.run();
        }
    }
}
