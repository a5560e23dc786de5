package com.mivevia.protocol;

/**
 * Single-account fetch tagged with 9 on both paths. Otherwise it is the same as the other fetch
 * callbacks.
 */
public final class PaymentAccountFetchCallbackF extends ProtocolCallback {
    final /* synthetic */ String id;
    final /* synthetic */ XmppProtocolSession this$0;

    public PaymentAccountFetchCallbackF(XmppProtocolSession this$0, String id) {
        this.this$0 = this$0;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountError(this.id, 9, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.this$0.responseHandler.onPaymentAccount(this.id, 9, this.this$0.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
