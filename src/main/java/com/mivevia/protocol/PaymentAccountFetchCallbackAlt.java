/*
 * Passes a payment account fetch reply to the response handler under tag 2. On success it parses
 * the reply's account child; on error it forwards the code and text for the same id.
 */
package com.mivevia.protocol;

public final class PaymentAccountFetchCallbackAlt extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountFetchCallbackAlt(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        // Error and success both carry tag 2, so both outcomes reach the handler under one tag.
        this.session.responseHandler.onPaymentAccountError(this.id, 2, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.session.responseHandler.onPaymentAccount(this.id, 2, this.session.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
