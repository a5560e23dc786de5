/*
 * Passes a payment account fetch reply to the response handler under tag 10. The account child is
 * parsed on success, and the code and text go on error.
 */
package com.mivevia.protocol;

public final class PaymentAccountFetchCallbackG extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountFetchCallbackG(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentAccountError(this.id, 10, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // A missing account child reaches parseAccount as null.
        this.session.responseHandler.onPaymentAccount(this.id, 10, this.session.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
