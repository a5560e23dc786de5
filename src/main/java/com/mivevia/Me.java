/*
 * Immutable value for the own account, set once in the constructor with country code, national
 * number, jid and display name; only the name sits behind a getter.
 */
package com.mivevia;

/**
 * The own account: country code, national number, jid, and the name shown to others.
 */
public final class Me {
    public final String cc;
    public final String number;
    public final String jid;
    private final String name;

    public Me(String cc, String number, String jid, String name) {
        this.cc = cc;
        this.number = number;
        this.jid = jid;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
