/*
 * Immutable pair of an account key and a message key, both final and set once by the constructor.
 */
package com.mivevia.messaging;

public final class AccountKeyPair {
    public final com.mivevia.protocol.StanzaKey account;
    public final com.mivevia.protocol.Message2.MessageKey key;

    public AccountKeyPair(com.mivevia.protocol.StanzaKey account, com.mivevia.protocol.Message2.MessageKey key) {
        this.account = account;
        this.key = key;
    }
}
