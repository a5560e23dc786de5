/*
 * Bridges a group photo query to a GroupPhotoCallback. A server error code goes to onError
 * unchanged, and a successful reply hands over the picture node's content bytes. The callback
 * keeps the group jid and the session it was built with.
 */
package com.mivevia.protocol;

public final class GroupPhotoQueryCallback extends ProtocolCallback {
    final String gjid;
    final GroupPhotoCallback response;
    final XmppProtocolSession session;

    public GroupPhotoQueryCallback(XmppProtocolSession session, GroupPhotoCallback response, String gjid) {
        this.session = session;
        this.response = response;
        this.gjid = gjid;
    }

    @Override
    public void onError(int i) {
        // response is called with no null check, so it must be supplied.
        this.response.onError(i);
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        // A reply without a "picture" child is rejected. Only the node's raw content bytes reach
        // onPhoto, not its id, type or url.
        ProtocolNode requireNode = ProtocolNode.requireNode(protocolNode.getChildByTag("picture"));
        requireNode.getAttribute("id", null);
        requireNode.getAttribute("type", null);
        requireNode.getAttribute("url", null);
        this.response.onPhoto(requireNode.content);
    }
}
