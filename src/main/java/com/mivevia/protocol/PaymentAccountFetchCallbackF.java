/*
 * Passes a payment account fetch reply under tag 9, either by parsing the account child or by
 * forwarding the error code and text for the stored id.
 */
package com.mivevia.protocol;

public final class PaymentAccountFetchCallbackF extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountFetchCallbackF(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentAccountError(this.id, 9, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // Parsing goes through the session's shared payments accountParser, and the tag stays
        // fixed at 9.
        this.session.responseHandler.onPaymentAccount(this.id, 9, this.session.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
