/*
 * Extracts a group invite code from the reply's invite child and passes it on. Both callbacks are
 * called unconditionally, so both must be non-null.
 */
package com.mivevia.protocol;

public final class GroupInviteCodeCallback extends ProtocolCallback {
    final ErrorCallback onError;
    final ResultCallback onSuccess;
    final XmppProtocolSession session;

    public GroupInviteCodeCallback(XmppProtocolSession session, ResultCallback onSuccess, ErrorCallback onError) {
        this.session = session;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onError(int i) {
        this.onError.onError(i);
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        ProtocolNode child = protocolNode.getChild(0);
        ProtocolNode.requireTag(child, "invite");
        // The code is the invite element's code attribute and is null when that attribute is
        // absent.
        this.onSuccess.onResult(child.getAttribute("code", null));
    }
}
