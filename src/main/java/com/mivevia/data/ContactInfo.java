/*
 * A contact's fixed jid and name plus a pushName and status that can change, and a small change
 * model. Added, Updated and Removed each wrap a contact, and applyChange finds its jid in a list
 * and edits that list in place.
 */
package com.mivevia.data;

/**
 * A contact as the screens name it.
 */
public final class ContactInfo {
    public final String jid;
    public final String name;
    // the name the contact gave itself, and its about text, when known
    public String pushName;
    public String status;

    public ContactInfo(String jid, String name) {
        this.jid = jid;
        this.name = name;
    }

    public boolean isGroup() {
        // Whether the jid is a group's is left to PluralIds.isGroupJid.
        return app.common.ui.util.PluralIds.isGroupJid(this.jid);
    }

    public boolean hasPushName() {
        return this.pushName != null && !this.pushName.isEmpty();
    }

    /** A change to a list of contacts: one contact added, updated or removed. */
    public abstract static class Change {
        final ContactInfo contact;

        Change(ContactInfo contact) {
            this.contact = contact;
        }

        /**
         * A linear search by jid that returns the first match or -1, so with duplicate jids only
         * the first copy is changed.
         */
        int indexIn(java.util.List<ContactInfo> contacts) {
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).jid.equals(this.contact.jid)) {
                    return i;
                }
            }
            return -1;
        }
    }

    public static final class Added extends Change {
        public Added(ContactInfo contact) {
            super(contact);
        }
    }

    public static final class Updated extends Change {
        public Updated(ContactInfo contact) {
            super(contact);
        }
    }

    public static final class Removed extends Change {
        public Removed(ContactInfo contact) {
            super(contact);
        }
    }

    /** Applies the change to the list: an added or updated contact takes its jid's place or is appended. */
    public static void applyChange(java.util.List<ContactInfo> contacts, Change change) {
        int index = change.indexIn(contacts);
        // Removing an absent contact does nothing. Added and Updated act alike: for example, [a,b]
        // with Updated b' gives [a,b'], and Added c then gives [a,b',c].
        if (change instanceof Removed) {
            if (index >= 0) {
                contacts.remove(index);
            }
        } else if (index >= 0) {
            contacts.set(index, change.contact);
        } else {
            contacts.add(change.contact);
        }
    }
}
