package com.mivevia.net;

import java.net.InetAddress;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a session only when the requested host is exactly this address's textual form and the
 * certificate names the host this address was resolved for.
 */
public final class IpHostnameVerifier implements HostnameVerifier {

    private final InetAddress address;

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return hostname.equals(this.address.getHostAddress())
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(this.address.getHostName(), session);
    }

    public IpHostnameVerifier(InetAddress address) {
        super();
        this.address = address;
    }
}
