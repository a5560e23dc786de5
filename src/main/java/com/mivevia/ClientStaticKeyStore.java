/*
 * Keeps one lazily created instance, built on the application context so it does not hold on to
 * whichever activity or service asked first. Saving serializes both keys and Base64-encodes them
 * without line breaks. Both are written in one commit, and the method throws if the commit fails,
 * so a failed save surfaces as an exception instead of passing silently.
 */
package com.mivevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.whispersystems.libsignal.ecc.ECKeyPair;

/**
 * The client's static key pair for the connection's handshake, kept in the preferences file
 * "client_static_keypair" (public and private key, Base64).
 */
public final class ClientStaticKeyStore {
    private static ClientStaticKeyStore instance;
    private final SharedPreferences preferences;

    private ClientStaticKeyStore(Context context) {
        this.preferences = context.getSharedPreferences("client_static_keypair", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads asking at once cannot create two instances. Calls after the
     * first ignore the context they pass.
     */
    public static synchronized ClientStaticKeyStore getInstance(Context context) {
        if (instance == null) {
            instance = new ClientStaticKeyStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setClientStaticKeyPair(ECKeyPair keyPair) {
        if (!preferences.edit().putString("public", Base64.encodeToString(keyPair.getPublicKey().serialize(), Base64.NO_WRAP))
                .putString("private", Base64.encodeToString(keyPair.getPrivateKey().serialize(), Base64.NO_WRAP)).commit()) {
            throw new IllegalStateException("client static key pair not saved");
        }
    }
}
