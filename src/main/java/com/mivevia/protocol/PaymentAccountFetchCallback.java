package com.mivevia.protocol;

/**
 * Fetches one payment account. The value 7 is passed on both paths and is all that sets this apart
 * from the sibling fetch callbacks.
 */
public final class PaymentAccountFetchCallback extends ProtocolCallback {
    final String id;
    final XmppProtocolSession this$0;

    public PaymentAccountFetchCallback(XmppProtocolSession this$02, String id2) {
        this.this$0 = this$02;
        this.id = id2;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountError(this.id, 7, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.this$0.responseHandler.onPaymentAccount(this.id, 7, this.this$0.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
