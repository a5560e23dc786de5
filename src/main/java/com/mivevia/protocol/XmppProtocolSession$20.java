package com.mivevia.protocol;

public final class XmppProtocolSession$20 extends ProtocolCallback {
    final ErrorCallback val$onError;
    final Runnable val$onSuccess;
    final XmppProtocolSession session;

    public XmppProtocolSession$20(XmppProtocolSession xmppProtocolSession, Runnable runnable, ErrorCallback errorCallback) {
        this.session = xmppProtocolSession;
        this.val$onSuccess = runnable;
        this.val$onError = errorCallback;
    }

    @Override
    public void onError(int i) {
        if (this.val$onError != null) {
            this.val$onError.onError(i);
        }
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) {
        if (this.val$onSuccess != null) {
            this.val$onSuccess.run();
        }
    }
}
