/*
 * Reads the own account from JidRegistry on every call, so both results follow the current
 * registration.
 */
package com.mivevia;

import com.mivevia.data.ContactInfo;

/**
 * The own account: its number (the user part of its jid) and its contact.
 */
public final class MeManager {
    /** The own number; "@" (which starts no jid) while there is no account. */
    public String getOwnNumber() {
        Me me = JidRegistry.getInstance().me;
        // Keeps the part of the jid before '@', e.g. 12345@host gives 12345.
        return me == null ? "@" : me.jid.substring(0, me.jid.indexOf('@'));
    }

    public ContactInfo getOwnContact() {
        Me me = JidRegistry.getInstance().me;
        // Without an account the contact has an empty jid and a null name.
        return new ContactInfo(me == null ? "" : me.jid, me == null ? null : me.getName());
    }
}
