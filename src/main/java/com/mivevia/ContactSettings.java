/*
 * Keeps one shared registry of group and broadcast-list members by jid, in a concurrent map that
 * other threads may fill; an unknown jid reads as an empty member list, and the user's own
 * membership is checked against the jid JidRegistry holds.
 */
package com.mivevia;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The known members of each group and broadcast list, by its jid.
 */
public final class ContactSettings {
    private static final ContactSettings instance = new ContactSettings();

    public final Map<String, GroupParticipants> participants = new ConcurrentHashMap<>();

    public static ContactSettings getInstance() {
        return instance;
    }

    public GroupParticipants getParticipants(String jid) {
        GroupParticipants known = this.participants.get(jid);
        // An unknown jid gets a new empty list that is not put in the map, so a lookup never adds
        // an entry.
        return known != null ? known : new GroupParticipants(Collections.<String>emptyList());
    }

    /** Whether the user is a member of the group. */
    public boolean isParticipant(String jid) {
        Me me = JidRegistry.getInstance().me;
        // False while no user is registered.
        return me != null && getParticipants(jid).jids.contains(me.jid);
    }

    /** A group's members, as the group admin picker reads them. */
    public GroupParticipants getGroupInfo(String jid) {
        return getParticipants(jid);
    }
}
