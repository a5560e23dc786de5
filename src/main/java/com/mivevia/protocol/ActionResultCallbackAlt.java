/*
 * Forwards the outcome of a protocol request to optional listeners: an error code reaches the
 * ErrorCallback and a read exception reaches the ReadErrorListener. A null listener means that
 * outcome is dropped.
 */
package com.mivevia.protocol;

public final class ActionResultCallbackAlt extends ProtocolCallback {
    final ErrorCallback onError;
    final ReadErrorListener onReadError;
    final Runnable onSuccess;
    final XmppProtocolSession session;

    public ActionResultCallbackAlt(XmppProtocolSession session, ErrorCallback onError, ReadErrorListener onReadError) {
        this.session = session;
        this.onSuccess = null;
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
        if (this.onSuccess != null) {
            this.onSuccess.run();
        }
    }

    @Override
    public void onReadError(Exception e) {
        // Unlike onError, this passes on the exception itself, so the listener can inspect its
        // cause.
        if (this.onReadError != null) {
            this.onReadError.onReadError(e);
        }
    }
}
