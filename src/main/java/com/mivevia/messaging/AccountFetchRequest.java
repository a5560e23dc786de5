/*
 * Immutable holder that pairs an account key with a protocol request and an int count; the
 * constructor stores each argument as passed, with no checks.
 */
package com.mivevia.messaging;

public final class AccountFetchRequest {
    public final com.mivevia.protocol.StanzaKey account;
    public final com.mivevia.protocol.ProtocolRequest request;
    public final int count;

    public AccountFetchRequest(com.mivevia.protocol.StanzaKey account, com.mivevia.protocol.ProtocolRequest request, int count) {
        this.account = account;
        this.request = request;
        this.count = count;
    }
}
