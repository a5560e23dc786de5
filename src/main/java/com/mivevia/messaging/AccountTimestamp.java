/*
 * Immutable pairing of an account key with a long timestamp, stored as given with no unit
 * conversion or range check.
 */
package com.mivevia.messaging;

public final class AccountTimestamp {
    public final com.mivevia.protocol.StanzaKey account;
    public final long timestamp;

    public AccountTimestamp(com.mivevia.protocol.StanzaKey account, long timestamp) {
        this.account = account;
        this.timestamp = timestamp;
    }
}
