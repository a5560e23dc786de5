package com.mivevia.protocol;

import com.mivevia.ClientStaticKeyStore;
import com.lanvedor.util.Log;

import java.io.IOException;

/**
 * Reply handler for registering a new client static key pair.
 */
public final class AuthKeyCallback extends ProtocolCallback {
    final XmppProtocolSession this$0;
    final org.a.a.a.a_2 newClientStaticKeyPair;
    final StanzaKey stanzaKey;

    public AuthKeyCallback(XmppProtocolSession this$02, StanzaKey stanzaKey2, org.a.a.a.a_2 newClientStaticKeyPair2) {
        this.this$0 = this$02;
        this.stanzaKey = stanzaKey2;
        this.newClientStaticKeyPair = newClientStaticKeyPair2;
    }

    /**
     * On error nothing is stored, so the current key pair and stanza key stay in use.
     */
    @Override
    public void onError(ProtocolNode errorNode) {
        Log.w("failed to set auth key; stanzaKey=" + this.stanzaKey + "; newClientStaticPublic=" + org.whispersystems.libsignal.f.a_2.b(this.newClientStaticKeyPair.a_5.a));
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) throws IOException {
        Log.i("succeeded in setting new auth key; stanzaKey=" + this.stanzaKey + "; newClientStaticPublic=" + org.whispersystems.libsignal.f.a_2.b(this.newClientStaticKeyPair.a_5.a));
        // The pair is saved before switchStanzaKey runs. If saving throws, the stanza key is not
        // switched.
        ClientStaticKeyStore.getInstance(this.this$0.context).setClientStaticKeyPair(this.newClientStaticKeyPair);
        this.this$0.switchStanzaKey(this.stanzaKey);
    }
}
