/*
 * Handles a group-info reply for a GroupInfoCallback that must not be null. Success reads the
 * first child's attributes, collects its params, and parses its participants, then hands them all
 * to onGroupInfo in one call. Errors are passed through unchanged.
 */
package com.mivevia.protocol;

import java.util.HashMap;
import java.util.Map;

import app.common.ui.util.PluralIds;

public final class GroupInfoQueryCallback extends ProtocolCallback {
    final GroupInfoCallback response;
    final XmppProtocolSession session;

    public GroupInfoQueryCallback(XmppProtocolSession session, GroupInfoCallback response) {
        this.session = session;
        this.response = response;
    }

    @Override
    public void onError(int i) {
        // The code is forwarded as is, with no remapping like CreateGroupCallback's -500.
        this.response.onError(i);
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        // The first child must exist; every group field, param and participant is read from it.
        ProtocolNode requireNode = ProtocolNode.requireNode(protocolNode.getChild(0));
        String attribute = requireNode.getAttribute("creator", null);
        PluralIds.parseLong(requireNode.getAttribute("creation", null), 0L);
        String attribute2 = requireNode.getAttribute("subject", null);
        PluralIds.parseLong(requireNode.getAttribute("s_t", null), 0L);
        // The id is passed through normalizeJid before it reaches the callback.
        String normalizeJid = XmppProtocolSession.normalizeJid(requireNode.getAttribute("id", null));
        requireNode.getAttribute("s_o", null);
        requireNode.getAttribute("type", null);
        // Filled in place by collectParams; it stays empty if nothing is added.
        Map hashMap = new HashMap();
        XmppProtocolSession.collectParams(requireNode, hashMap);
        // creator and subject are passed as read and are null when the attribute is absent. The
        // participants map is parsed from the same node.
        this.response.onGroupInfo(normalizeJid, attribute, attribute2, hashMap, XmppProtocolSession.parseParticipants(requireNode));
    }
}
