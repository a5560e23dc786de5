/*
 * Immutable holder of an account key, a byte payload and int flags; the array is kept by
 * reference, so later writes to it show through.
 */
package com.mivevia.messaging;

public final class AccountPayload {
    public final com.mivevia.protocol.StanzaKey account;
    public final byte[] payload;
    public final int flags;

    public AccountPayload(com.mivevia.protocol.StanzaKey account, byte[] payload, int flags) {
        this.account = account;
        this.payload = payload;
        this.flags = flags;
    }
}
