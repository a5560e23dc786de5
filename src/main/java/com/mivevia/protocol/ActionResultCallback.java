/*
 * Adapts a protocol request's outcome to caller-supplied listeners: an error code goes to the
 * ErrorCallback and a read failure to the ReadErrorListener, each skipped when that listener is
 * null.
 */
package com.mivevia.protocol;

public final class ActionResultCallback extends ProtocolCallback {
    final ErrorCallback onError;
    final ReadErrorListener onReadError;
    final Runnable onSuccess;
    final XmppProtocolSession session;

    public ActionResultCallback(XmppProtocolSession session, ErrorCallback onError, ReadErrorListener onReadError) {
        this.session = session;
        this.onSuccess = null;
        this.onError = onError;
        this.onReadError = onReadError;
    }

    @Override
    public void onError(int errorCode) {
        // Either listener may be null, so each forward is guarded, and a missing listener makes
        // that outcome silent.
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
        if (this.onReadError != null) {
            this.onReadError.onReadError(e);
        }
    }
}
