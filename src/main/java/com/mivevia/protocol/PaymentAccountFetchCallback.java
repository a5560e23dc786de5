/*
 * Passes a payment account fetch reply to the response handler under tag 7. On success it parses
 * the account child; on error it forwards the code and text.
 */
package com.mivevia.protocol;

public final class PaymentAccountFetchCallback extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountFetchCallback(XmppProtocolSession session2, String id2) {
        this.session = session2;
        this.id = id2;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentAccountError(this.id, 7, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // A missing account child is handed to parseAccount as null.
        this.session.responseHandler.onPaymentAccount(this.id, 7, this.session.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
