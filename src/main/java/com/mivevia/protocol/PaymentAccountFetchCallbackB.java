package com.mivevia.protocol;

/**
 * Single-account fetch tagged with 5 on both paths. Otherwise it is identical to the other fetch
 * callbacks.
 */
public final class PaymentAccountFetchCallbackB extends ProtocolCallback {
    final /* synthetic */ String id;
    final /* synthetic */ XmppProtocolSession this$0;

    public PaymentAccountFetchCallbackB(XmppProtocolSession this$0, String id) {
        this.this$0 = this$0;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountError(this.id, 5, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.this$0.responseHandler.onPaymentAccount(this.id, 5, this.this$0.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
