/*
 * Handles the server's confirmation of saved privacy settings. The category entries of a privacy
 * child become a map from name to value, which is logged and dispatched through the session's
 * response handler. Every category is gathered before the dispatch, so receivers get one map per
 * reply.
 */
package com.mivevia.protocol;

import com.lanvedor.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.common.ui.util.PluralIds;

public final class PrivacySettingSaveCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public PrivacySettingSaveCallback(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onError(int i) {
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        int i;
        ProtocolNode child = protocolNode.getChild(0);
        ProtocolNode.requireTag(child, "privacy");
        // Maps each category name to its value. A value of "error" is replaced by the error
        // child's code. A repeated name overwrites the earlier entry, and no categories yield an
        // empty map that is still dispatched.
        Map hashMap = new HashMap();
        if (child.children != null) {
            for (i = 0; i < child.children.length; i++) {
                ProtocolNode protocolNode2 = child.children[i];
                // Every child must be a category with both name and value. A child that breaks
                // this rejects the whole reply before anything is dispatched.
                ProtocolNode.requireTag(protocolNode2, "category");
                String requireAttribute = protocolNode2.requireAttribute("name");
                str = protocolNode2.requireAttribute("value");
                if ("error".equals(str)) {
                    // The error must be the category's first child. For example, value="error"
                    // with a first child error code="500" puts "500" under that category's name.
                    ProtocolNode child2 = protocolNode2.getChild(0);
                    ProtocolNode.requireTag(child2, "error");
                    str = child2.requireAttribute("code");
                }
                hashMap.put(requireAttribute, str);
            }
        }
        ProtocolResponseHandler protocolResponseHandler = this.session.responseHandler;
        Log.i("xmpp/reader/on-privacy-setting-save-confirmation");
        protocolResponseHandler.messageDispatcher.dispatch(PluralIds.toMessage(hashMap));
    }
}
