/*
 * Logs the server's acknowledgement of a client config set; the reply node itself is not
 * inspected.
 */
package com.mivevia.protocol;

public final class ClientConfigSetCallback extends ProtocolCallback {
    final String platform;
    final String pushid;
    final XmppProtocolSession session;

    public ClientConfigSetCallback(XmppProtocolSession session, String pushid, String platform) {
        this.session = session;
        this.pushid = pushid;
        this.platform = platform;
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // Only a log line is written, and no handler is notified.
        com.lanvedor.util.Log.i("xmpp/reader/read/client_config_set");
    }
}
