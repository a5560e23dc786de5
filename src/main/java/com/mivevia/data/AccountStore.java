/*
 * An eagerly built singleton that reads the phone number from JidRegistry and turns a missing
 * number into an empty string for display.
 */
package com.mivevia.data;

import com.mivevia.JidRegistry;

/**
 * The own account as the screens show it.
 */
public final class AccountStore {
    /**
     * Built when the class loads, so JidRegistry.getInstance runs at that time.
     */
    private static final AccountStore instance = new AccountStore(JidRegistry.getInstance());
    private final JidRegistry jidRegistry;

    private AccountStore(JidRegistry jidRegistry) {
        this.jidRegistry = jidRegistry;
    }

    public static AccountStore getInstance() {
        return instance;
    }

    /** The full number, country code first; empty before registration. */
    public String getAccountNumber() {
        String number = this.jidRegistry.getPhoneNumber();
        return number == null ? "" : number;
    }
}
