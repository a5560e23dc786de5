/*
 * Completes an auth-key change. On success it stores the new client static key pair and switches
 * the session to the given StanzaKey; on failure it only logs. Both paths log the new public key
 * as hex, so the two outcomes can be matched in logs.
 */
package com.mivevia.protocol;

import com.mivevia.ClientStaticKeyStore;
import com.lanvedor.util.Log;

public final class AuthKeyCallback extends ProtocolCallback {
    final XmppProtocolSession session;
    final org.whispersystems.libsignal.ecc.ECKeyPair newClientStaticKeyPair;
    final StanzaKey stanzaKey;

    public AuthKeyCallback(XmppProtocolSession session2, StanzaKey stanzaKey2, org.whispersystems.libsignal.ecc.ECKeyPair newClientStaticKeyPair2) {
        this.session = session2;
        this.stanzaKey = stanzaKey2;
        this.newClientStaticKeyPair = newClientStaticKeyPair2;
    }

    @Override
    public void onError(ProtocolNode errorNode) {
        Log.w("failed to set auth key; stanzaKey=" + this.stanzaKey + "; newClientStaticPublic=" + org.whispersystems.libsignal.util.Hex.toString(this.newClientStaticKeyPair.getPublicKey().serialize()));
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        Log.i("succeeded in setting new auth key; stanzaKey=" + this.stanzaKey + "; newClientStaticPublic=" + org.whispersystems.libsignal.util.Hex.toString(this.newClientStaticKeyPair.getPublicKey().serialize()));
        // The key pair is stored before the switch, so the session moves to the new stanzaKey only
        // after the store already holds the matching key.
        ClientStaticKeyStore.getInstance(this.session.context).setClientStaticKeyPair(this.newClientStaticKeyPair);
        this.session.switchStanzaKey(this.stanzaKey);
    }
}
