/*
 * A lazily built singleton that holds the current account in a volatile field. Each reader copies
 * me into a local once, so a change on another thread between the null check and the use cannot
 * mix two accounts.
 */
package com.mivevia;

/**
 * Who "me" is, and whether a jid is the own account's. me stays null until registration sets it.
 */
public final class JidRegistry {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile JidRegistry instance;
    public volatile Me me;

    private JidRegistry() {
    }

    public static JidRegistry getInstance() {
        if (instance == null) {
            synchronized (JidRegistry.class) {
                if (instance == null) {
                    instance = new JidRegistry();
                }
            }
        }
        return instance;
    }

    public Me getAccount() {
        return this.me;
    }

    /**
     * The full number, country code first, or null before registration.
     */
    public String getPhoneNumber() {
        Me account = this.me;
        // The country code and the number are joined with nothing between them; for example, cc
        // "1" and number "5550100" give "15550100".
        return account == null ? null : account.cc + account.number;
    }

    public boolean isSelf(String jid) {
        Me account = this.me;
        return account != null && account.jid.equals(jid);
    }
}
