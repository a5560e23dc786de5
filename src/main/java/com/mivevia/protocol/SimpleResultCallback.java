/*
 * Forwards a request outcome to up to three caller-supplied hooks: a Runnable on response, an
 * ErrorCallback on an error code, and a ReadErrorListener on a read failure.
 */
package com.mivevia.protocol;

public final class SimpleResultCallback extends ProtocolCallback {
    final ErrorCallback onError;
    final ReadErrorListener onReadError;
    final Runnable onSuccess;
    final XmppProtocolSession session;

    public SimpleResultCallback(XmppProtocolSession session, Runnable onSuccess, ErrorCallback onError, ReadErrorListener onReadError) {
        this.session = session;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onReadError = onReadError;
    }

    @Override
    public void onError(int errorCode) {
        if (this.onError != null) {
            this.onError.onError(errorCode);
        }
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // The response node is not examined. Any successful reply just runs the runnable, and a
        // null hook makes that outcome do nothing.
        if (this.onSuccess != null) {
            this.onSuccess.run();
        }
    }

    @Override
    public void onReadError(Exception e) {
        if (this.onReadError != null) {
            this.onReadError.onReadError(e);
        }
    }
}
