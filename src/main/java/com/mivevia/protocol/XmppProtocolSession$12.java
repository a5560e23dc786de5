package com.mivevia.protocol;

public final class XmppProtocolSession$12 extends ProtocolCallback {
    final ErrorCallback val$onError = null;
    final Runnable val$onSuccess = null;
    final XmppProtocolSession session;

    public XmppProtocolSession$12(XmppProtocolSession xmppProtocolSession) {
        this.session = xmppProtocolSession;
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
