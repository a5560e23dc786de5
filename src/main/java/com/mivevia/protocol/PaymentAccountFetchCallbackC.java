/*
 * Passes a payment account fetch reply to the response handler under tag 3, either as a parsed
 * account or as an error code with text.
 */
package com.mivevia.protocol;

public final class PaymentAccountFetchCallbackC extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountFetchCallbackC(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        // Both outcomes reach the handler with the same id and with tag 3.
        this.session.responseHandler.onPaymentAccountError(this.id, 3, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.session.responseHandler.onPaymentAccount(this.id, 3, this.session.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
