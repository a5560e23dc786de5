/*
 * Tracks the jids of groups still being created, makes a new group's jid, and stores a group's
 * members in the contact settings. GroupRequest removes a jid from creating once the browser's
 * request succeeds or fails.
 */
package com.mivevia;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Groups the user makes: their ids, members and which are still being created.
 */
public final class GroupManager {
    public final Set<String> creating = ConcurrentHashMap.newKeySet();

    /** A new group's jid: the own number, a dash, the time. */
    public String createGroupId(String subject) {
        return new MeManager().getOwnNumber() + "-" + System.currentTimeMillis() + "@g.us";
    }

    public void setParticipants(String groupJid, Iterable<String> participants) {
        // Copies the Iterable into a list because GroupParticipants takes a Collection; the new
        // entry replaces any earlier members of that group.
        ArrayList<String> jids = new ArrayList<>();
        for (String jid : participants) {
            jids.add(jid);
        }
        ContactSettings.getInstance().participants.put(groupJid, new GroupParticipants(jids));
    }

    public void markCreating(String groupJid) {
        creating.add(groupJid);
    }
}
