package com.mivevia.net;

import java.net.InetAddress;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts a session only when the requested host is exactly this address's textual form. No
 * certificate names are consulted here.
 */
public final class IpHostnameVerifier implements HostnameVerifier {

    private final InetAddress address;

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return hostname.equals(this.address.getHostAddress());
    }

    public IpHostnameVerifier(InetAddress address) {
        super();
        this.address = address;
    }
}
