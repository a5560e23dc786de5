/*
 * Holds the jid of a member that GroupParticipants finds outside the address book.
 */
package com.mivevia;

/**
 * A group member known only by its jid.
 */
public final class GroupParticipant {
    public final String jid;

    public GroupParticipant(String jid) {
        this.jid = jid;
    }
}
