/*
 * Applies the server's block-list reply to the response handler. The handler's list is cleared,
 * then each jid found under query > list is dispatched as its own message, then the list is
 * committed. On errors, only a 404 changes local state.
 */
package com.mivevia.protocol;

import android.os.Message;

import com.lanvedor.util.Log;

public final class BlockListCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public BlockListCallback(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onError(int i) {
        // A 404 is treated as an empty block list: the local list is cleared and committed. Other
        // errors leave it untouched.
        if (i == 404) {
            this.session.responseHandler.clearBlockList();
            this.session.responseHandler.commitBlockList();
        }
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        // The reply is read only by position: the first child, then that child's first child.
        ProtocolNode child = protocolNode.getChild(0);
        ProtocolNode.requireTag(child, "query");
        child = child.getChild(0);
        ProtocolNode.requireTag(child, "list");
        ProtocolResponseHandler protocolResponseHandler = this.session.responseHandler;
        // Clearing first makes the reply replace the list entirely. The commit still runs when the
        // list has no items.
        protocolResponseHandler.clearBlockList();
        int i;
        if (child.children != null) {
            for (i = 0; i < child.children.length; i++) {
                ProtocolNode protocolNode2 = child.children[i];
                // Every child of the list must be tagged item, or requireTag rejects the reply.
                ProtocolNode.requireTag(protocolNode2, "item");
                // Only items with type "jid" and a value are dispatched; other items are skipped.
                if ("jid".equals(protocolNode2.getAttribute("type", null))) {
                    str = protocolNode2.getAttribute("value", null);
                    if (str != null) {
                        Log.i("xmpp/reader/read/blocklist/add " + str);
                        // Each jid is sent as the message obj, between the clear and the commit
                        // above.
                        protocolResponseHandler.messageDispatcher.dispatch(Message.obtain(null, 0, 9, 0, str));
                    }
                }
            }
        }
        protocolResponseHandler.commitBlockList();
    }
}
