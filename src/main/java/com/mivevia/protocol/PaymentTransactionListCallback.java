package com.mivevia.protocol;

public final class PaymentTransactionListCallback extends ProtocolCallback {
    final String id;
    final XmppProtocolSession this$0;

    public PaymentTransactionListCallback(XmppProtocolSession this$02, String id2) {
        this.this$0 = this$02;
        this.id = id2;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountListError(this.id, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        // The whole reply node is parsed, pagination is null, and errors share the account-list
        // error path.
        this.this$0.responseHandler.onPaymentAccountList(this.id, 13, this.this$0.payments.accountParser.parseAccountList(node), null);
    }
}
