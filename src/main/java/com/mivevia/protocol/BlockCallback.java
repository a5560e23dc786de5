package com.mivevia.protocol;

public final class BlockCallback extends ProtocolCallback {
    final ErrorCallback onError;
    final Runnable onSuccess;
    final XmppProtocolSession session;

    public BlockCallback(XmppProtocolSession xmppProtocolSession, Runnable runnable, ErrorCallback errorCallback) {
        this.session = xmppProtocolSession;
        this.onSuccess = runnable;
        this.onError = errorCallback;
    }

    @Override
    public void onError(int i) {
        if (this.onError != null) {
            this.onError.onError(i);
        }
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) {
        if (this.onSuccess != null) {
            this.onSuccess.run();
        }
    }
}
