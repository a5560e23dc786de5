package com.mivevia.protocol;

public final class XmppProtocolSession$28 extends ProtocolCallback {
    final XmppProtocolSession session;

    public XmppProtocolSession$28(XmppProtocolSession xmppProtocolSession) {
        this.session = xmppProtocolSession;
    }

    /**
     * The result is ignored; errors use the base class handling.
     */
    @Override
    public void onResult(ProtocolNode protocolNode, String str) {
    }
}
