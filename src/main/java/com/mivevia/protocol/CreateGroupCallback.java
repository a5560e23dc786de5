/*
 * Handles the reply to a group-creation request. The first child must be tagged group. Its
 * attributes are read and logged, group params are collected from the whole reply, and a
 * notification is posted when the second map has entries. Finally the normalized group id goes to
 * the optional success callback. On error, the optional error callback gets the code, remapped in
 * one case.
 */
package com.mivevia.protocol;

import com.mivevia.NotificationHelper;
import com.lanvedor.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.common.ui.util.PluralIds;

public final class CreateGroupCallback extends ProtocolCallback {
    final ErrorCallback onError;
    final ResultCallback onSuccess;
    final XmppProtocolSession session;

    public CreateGroupCallback(XmppProtocolSession session, ResultCallback onSuccess, ErrorCallback onError) {
        this.session = session;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onError(int i, String str) {
        // With no error callback, the error is dropped, including the remapping below.
        if (this.onError != null) {
            // An internal server error is reported with a distinct negative code
            if (i == 500 && str != null && str.equals("internal-server-error")) {
                // For example, 500 with "internal-server-error" becomes -500, while 500 with any
                // other text stays 500.
                i = -500;
            }
            this.onError.onError(i);
        }
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        ProtocolNode child = protocolNode.getChild(0);
        ProtocolNode.requireTag(child, "group");
        // The id is normalized before it is logged and passed to the success callback.
        String normalizeJid = XmppProtocolSession.normalizeJid(child.getAttribute("id", null));
        String attribute = child.getAttribute("creator", null);
        // Times are scaled by 1000, e.g. creation 1600 becomes 1600000. A missing value falls back
        // to the 0 default.
        long parseLong = PluralIds.parseLong(child.getAttribute("creation", null), 0L) * 1000;
        String attribute2 = child.getAttribute("subject", null);
        // The subject time is scaled the same way, and like the other attributes read here it only
        // reaches the log line.
        long parseLong2 = PluralIds.parseLong(child.getAttribute("s_t", null), 0L) * 1000;
        String attribute3 = child.getAttribute("s_o", null);
        String attribute4 = child.getAttribute("type", null);
        Map hashMap = new HashMap();
        Map hashMap2 = new HashMap();
        // The whole reply is passed, not the group child. A non-empty second map posts
        // notification 37, and an empty one posts nothing.
        XmppProtocolSession.collectGroupParams(protocolNode, hashMap, hashMap2, "group");
        Log.i("groupmgr/onGroupCreated/" + normalizeJid + "/" + attribute + "/" + parseLong + "/" + attribute2 + "/" + attribute3 + "/" + parseLong2 + "/" + attribute4 + "/" + hashMap.keySet());
        if (!hashMap2.isEmpty()) {
            NotificationHelper.postNotification(37, hashMap2);
        }
        // The success callback is optional and receives the normalized id.
        if (this.onSuccess != null) {
            this.onSuccess.onResult(normalizeJid);
        }
    }
}
