/*
 * Passes a payment account fetch reply under tag 4. A success carries the account parsed from the
 * account child, and an error carries its code and text for the stored id.
 */
package com.mivevia.protocol;

public final class PaymentAccountFetchCallbackD extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountFetchCallbackD(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentAccountError(this.id, 4, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // If the account child is absent, parseAccount receives null.
        this.session.responseHandler.onPaymentAccount(this.id, 4, this.session.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
