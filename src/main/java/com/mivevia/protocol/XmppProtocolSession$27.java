package com.mivevia.protocol;

public final class XmppProtocolSession$27 extends ProtocolCallback {
    final boolean val$clearingPhoto;
    final ErrorCallback val$onError;
    final ResultCallback val$onSuccess;
    final XmppProtocolSession session;

    public XmppProtocolSession$27(XmppProtocolSession xmppProtocolSession, ResultCallback resultCallback, boolean z, ErrorCallback errorCallback) {
        this.session = xmppProtocolSession;
        this.val$onSuccess = resultCallback;
        this.val$clearingPhoto = z;
        this.val$onError = errorCallback;
    }

    @Override
    public void onError(int i) {
        if (this.val$onError != null) {
            this.val$onError.onError(i);
        }
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        String attribute = null;
        // With no success callback the reply is not parsed. When clearing, null is passed without
        // reading the reply. Otherwise the first child must be "picture" and its id is passed.
        if (this.val$onSuccess != null) {
            if (!this.val$clearingPhoto) {
                ProtocolNode child = protocolNode.getChild(0);
                ProtocolNode.requireTag(child, "picture");
                attribute = child.getAttribute("id", null);
            }
            this.val$onSuccess.onResult(attribute);
        }
    }
}
