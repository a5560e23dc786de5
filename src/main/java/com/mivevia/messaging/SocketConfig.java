/*
 * An immutable holder for the SSLSocketFactory those connections use, set once in the constructor.
 */
package com.mivevia.messaging;

import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS settings of the connections that are made to a resolved address.
 */
public final class SocketConfig {
    public final SSLSocketFactory sslSocketFactory;

    public SocketConfig(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }
}
