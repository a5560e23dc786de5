/*
 * Sends a transaction list reply to the same list handlers that account lists use, tagged 13 and
 * with no pagination.
 */
package com.mivevia.protocol;

public final class PaymentTransactionListCallback extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentTransactionListCallback(XmppProtocolSession session2, String id2) {
        this.session = session2;
        this.id = id2;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentAccountListError(this.id, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // Unlike the account list, the whole reply node is parsed here, not its account child.
        this.session.responseHandler.onPaymentAccountList(this.id, 13, this.session.payments.accountParser.parseAccountList(node), null);
    }
}
