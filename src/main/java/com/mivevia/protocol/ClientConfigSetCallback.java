package com.mivevia.protocol;

public final class ClientConfigSetCallback extends ProtocolCallback {
    final /* synthetic */ String platform;
    final /* synthetic */ String pushid;
    final /* synthetic */ XmppProtocolSession this$0;

    public ClientConfigSetCallback(XmppProtocolSession this$0, String pushid, String platform) {
        this.this$0 = this$0;
        this.pushid = pushid;
        this.platform = platform;
    }

    /**
     * A successful reply is only logged. Nothing is dispatched to the response handler.
     */
    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        com.lanvedor.util.Log.i("xmpp/reader/read/client_config_set");
    }
}
