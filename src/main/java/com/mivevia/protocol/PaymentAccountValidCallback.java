/*
 * Reports whether a payment account is valid through one handler method. A success passes the
 * valid attribute with code 0, and an error passes the error text with its code.
 */
package com.mivevia.protocol;

public final class PaymentAccountValidCallback extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountValidCallback(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentAccountValid(this.id, text, errorCode);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        ProtocolNode child = node.getChild("account");
        // If the reply lacks an account child, no handler call happens.
        if (child != null) {
            this.session.responseHandler.onPaymentAccountValid(this.id, child.getAttribute("valid", null), 0);
        }
    }
}
