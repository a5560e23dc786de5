/*
 * Builds one SSLContext when the class loads, from a PKCS12 keystore on the test classpath. The
 * same keystore serves as both the key material and the trust store, so the loopback servers and
 * the clients that use this context accept the self-signed certificate.
 */
package com.mivevia.net;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** The TLS context of the loopback test servers: one self-signed certificate for 127.0.0.1, trusted. */
public final class LoopbackTls {
    /**
     * Built by the static initializer, so a failure in create shows up as a class initialization
     * error the first time LoopbackTls is touched.
     */
    public static final SSLContext CONTEXT = create();

    private static SSLContext create() {
        try (InputStream in = LoopbackTls.class.getResourceAsStream("/loopback-tls.p12")) {
            char[] password = "loopback".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trusting the keystore that holds the server's own key is what lets clients accept
            // the self-signed certificate.
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // the fronting providers connect through the default factory
            SSLContext.setDefault(context);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
