/*
 * Encrypts a byte array with a libsignal group cipher and returns the result wrapped in an
 * EncryptedPayload. The sender-key name pairs the fixed group id "location@broadcast" with this
 * account's own jid as a protocol address. Calls for the same account therefore share one entry in
 * the owner's senderKeyStore.
 */
package com.mivevia.location;

import java.util.concurrent.Callable;

import com.mivevia.crypto.SignalAddresses;
import com.mivevia.protocol.EncryptedPayload;
import com.lanvedor.util.Preconditions;
import org.whispersystems.libsignal.SignalProtocolAddress;

public final class EncryptLocationCallable implements Callable {
    private final byte[] data;
    private final LocationManager2 owner;

    public EncryptLocationCallable(LocationManager2 locationManager2, byte[] data) {
        this.owner = locationManager2;
        this.data = data;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws org.whispersystems.libsignal.NoSessionException {
        LocationManager2 owner = this.owner;
        byte[] data = this.data;
        SignalProtocolAddress address = SignalAddresses.toSignalAddress(Preconditions.checkNotNull(owner.meManager.getAccount()).jid);
        org.whispersystems.libsignal.groups.SenderKeyName senderKeyName = new org.whispersystems.libsignal.groups.SenderKeyName("location@broadcast", address);
        // make sure a sender key exists before encrypting
        new org.whispersystems.libsignal.groups.GroupSessionBuilder(owner.axolotlManager.senderKeyStore).create(senderKeyName);
        // GroupCipher reads the sender key stored under this same name, so the create call above
        // must come first. The distribution message that create returns is discarded.
        org.whispersystems.libsignal.groups.GroupCipher cipher = new org.whispersystems.libsignal.groups.GroupCipher(owner.axolotlManager.senderKeyStore, senderKeyName);
        return new EncryptedPayload(2, 3, cipher.encrypt(data));
    }
}
