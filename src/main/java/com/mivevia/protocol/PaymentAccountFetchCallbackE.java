/*
 * Passes a payment account fetch reply to the response handler under tag 6. The account child is
 * parsed on success, and the code and text are forwarded on error.
 */
package com.mivevia.protocol;

public final class PaymentAccountFetchCallbackE extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountFetchCallbackE(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        // The error path uses the same tag 6 and id as the success path.
        this.session.responseHandler.onPaymentAccountError(this.id, 6, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.session.responseHandler.onPaymentAccount(this.id, 6, this.session.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
