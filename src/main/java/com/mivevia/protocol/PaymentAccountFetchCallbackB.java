/*
 * Passes a payment account fetch reply to the response handler under tag 5. A success carries the
 * parsed account child, and an error carries its code and text.
 */
package com.mivevia.protocol;

public final class PaymentAccountFetchCallbackB extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountFetchCallbackB(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentAccountError(this.id, 5, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // Only the account child is parsed; other children of the reply are ignored.
        this.session.responseHandler.onPaymentAccount(this.id, 5, this.session.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
