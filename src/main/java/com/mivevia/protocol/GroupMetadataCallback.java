/*
 * Applies a group metadata reply to local state through the session's NotificationHelper. The
 * first child supplies the creator, the creation and s_t times, the subject, s_o, the type and two
 * flag children. These are passed in one updateGroup call, together with a map that
 * XmppProtocolSession.collectParams fills and the list that parseParticipants returns. If the
 * first child is missing, requireNode rejects the reply before anything changes.
 */
package com.mivevia.protocol;

import com.mivevia.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

import app.common.ui.util.PluralIds;

public final class GroupMetadataCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public GroupMetadataCallback(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        // Updates the group under str from the first child, then drops str's entry from
        // groupCache.
        ProtocolNode requireNode = ProtocolNode.requireNode(protocolNode.getChild(0));
        // Each attribute is read with null as the fallback, and a null is passed to updateGroup
        // unchanged.
        String creator = requireNode.getAttribute("creator", null);
        // Times are scaled by 1000, e.g. s_t 1600 is passed as 1600000.
        long parseLong = PluralIds.parseLong(requireNode.getAttribute("creation", null), 0L) * 1000;
        String attribute = requireNode.getAttribute("subject", null);
        long parseLong2 = PluralIds.parseLong(requireNode.getAttribute("s_t", null), 0L) * 1000;
        String attribute2 = requireNode.getAttribute("s_o", null);
        String attribute3 = requireNode.getAttribute("type", null);
        // Each flag is set just by the presence of a child with that tag.
        boolean z = requireNode.getChildByTag("locked") != null;
        boolean z2 = requireNode.getChildByTag("announcement") != null;
        // The map starts empty and is filled in place by collectParams, so it must exist before
        // that call.
        Map hashMap = new HashMap();
        XmppProtocolSession.collectParams(requireNode, hashMap);
        NotificationHelper notificationHelper = this.session.notificationHelper;
        notificationHelper.updateGroup(str, creator, parseLong, attribute, parseLong2, attribute2, attribute3, hashMap, XmppProtocolSession.parseParticipants(requireNode), z, z2);
        notificationHelper.groupCache.cache.remove(str);
    }
}
