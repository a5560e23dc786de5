package com.mivevia.protocol;

public final class XmppProtocolSession$11 extends ProtocolCallback {
    final ErrorCallback val$onError;
    final ResultCallback val$onSuccess;
    final XmppProtocolSession session;

    public XmppProtocolSession$11(XmppProtocolSession xmppProtocolSession, ResultCallback resultCallback, ErrorCallback errorCallback) {
        this.session = xmppProtocolSession;
        this.val$onSuccess = resultCallback;
        this.val$onError = errorCallback;
    }

    @Override
    public void onError(int i) {
        this.val$onError.onError(i);
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        ProtocolNode child = protocolNode.getChild(0);
        ProtocolNode.requireTag(child, "invite");
        this.val$onSuccess.onResult(child.getAttribute("code", null));
    }
}
