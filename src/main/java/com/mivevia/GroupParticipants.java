package com.mivevia;

import java.util.Collection;
import java.util.TreeSet;

/**
 * The members of a group or broadcast list, and the hash that tells one membership from another.
 */
public final class GroupParticipants {
    public final TreeSet<String> jids = new TreeSet<>();
    public String participantHash;

    public GroupParticipants(Collection<String> jids) {
        this.jids.addAll(jids);
        this.participantHash = this.jids.isEmpty() ? null : Integer.toHexString(this.jids.hashCode());
    }

    public int size() {
        return this.jids.size();
    }
}
