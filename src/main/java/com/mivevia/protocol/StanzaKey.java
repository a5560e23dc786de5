/*
 * Wraps an account jid immutably. toString returns the bare jid, so the key can be logged
 * directly.
 */
package com.mivevia.protocol;

/**
 * The account the session speaks for, by its jid.
 */
public final class StanzaKey {
    public final String jid;

    public StanzaKey(String jid) {
        this.jid = jid;
    }

    @Override
    public String toString() {
        return jid;
    }
}
