/*
 * Pairs with sendTosAccept in the session. Success is silent, so only a failure leaves a trace, as
 * ProtocolCallback's log line.
 */
package com.mivevia.protocol;

public final class TosAcceptCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public TosAcceptCallback(XmppProtocolSession session) {
        this.session = session;
    }

    /**
     * The result is ignored; errors use the base class handling.
     */
    @Override
    public void onResult(ProtocolNode protocolNode, String str) {
    }
}
