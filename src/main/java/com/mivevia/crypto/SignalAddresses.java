/*
 * Builds libsignal addresses from jids by dropping everything from the first '@' on.
 */
package com.mivevia.crypto;

import org.whispersystems.libsignal.SignalProtocolAddress;

/** Signal protocol addresses of jids: the user part of the jid, device 0. */
public final class SignalAddresses {
    private SignalAddresses() {
    }

    public static SignalProtocolAddress toSignalAddress(String jid) {
        int at = jid.indexOf('@');
        // A jid with no '@' is used whole, e.g. "123" stays "123"; a null jid throws a
        // NullPointerException.
        return new SignalProtocolAddress(at < 0 ? jid : jid.substring(0, at), 0);
    }
}
