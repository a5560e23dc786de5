/*
 * Turns a reply whose first child is a group node into that group's jid for a ResultCallback, and
 * forwards error codes to an ErrorCallback.
 */
package com.mivevia.protocol;

public final class InviteCodeCallback extends ProtocolCallback {
    final ErrorCallback onError;
    final ResultCallback onSuccess;
    final XmppProtocolSession session;

    public InviteCodeCallback(XmppProtocolSession session, ResultCallback onSuccess, ErrorCallback onError) {
        this.session = session;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onError(int i) {
        // Neither callback is null-checked here, unlike in the subject and leave callbacks, so
        // both must be supplied.
        this.onError.onError(i);
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        // The first child must be tagged "group". Its jid attribute goes to the success callback,
        // or null if it is absent.
        ProtocolNode child = protocolNode.getChild(0);
        ProtocolNode.requireTag(child, "group");
        this.onSuccess.onResult(child.getAttribute("jid", null));
    }
}
