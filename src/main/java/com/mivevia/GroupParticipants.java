/*
 * Keeps a group's member jids in a TreeSet, so they stay sorted and without duplicates, and
 * derives a hex hash of that set when the object is built. It splits the members by looking each
 * one up in the contact store: a contact whose name begins with "+" counts as outside the address
 * book, and any other name counts as a contact.
 */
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
        // The hash is taken once, here, from TreeSet.hashCode, which is the sum of the jids' hash
        // codes, so the order of the input does not matter. It is not recomputed if jids changes
        // later, and an empty set gives null.
        this.participantHash = this.jids.isEmpty() ? null : Integer.toHexString(this.jids.hashCode());
    }

    public int size() {
        return this.jids.size();
    }

    /** The members in the address book. */
    public java.util.List<com.mivevia.data.ContactInfo> getContacts() {
        java.util.List<com.mivevia.data.ContactInfo> contacts = new java.util.ArrayList<>();
        for (String jid : this.jids) {
            com.mivevia.data.ContactInfo contact = com.mivevia.data.ContactStore.getInstance().findContact(jid);
            if (!contact.name.startsWith("+")) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /** The members not in the address book. */
    public java.util.List<GroupParticipant> getParticipants() {
        java.util.List<GroupParticipant> others = new java.util.ArrayList<>();
        for (String jid : this.jids) {
            if (com.mivevia.data.ContactStore.getInstance().findContact(jid).name.startsWith("+")) {
                others.add(new GroupParticipant(jid));
            }
        }
        return others;
    }
}
