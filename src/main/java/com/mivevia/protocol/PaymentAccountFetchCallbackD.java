package com.mivevia.protocol;

/**
 * Single-account fetch tagged with 4 on both paths. Whatever getChild("account") returns goes to
 * parseAccount.
 */
public final class PaymentAccountFetchCallbackD extends ProtocolCallback {
    final /* synthetic */ String id;
    final /* synthetic */ XmppProtocolSession this$0;

    public PaymentAccountFetchCallbackD(XmppProtocolSession this$0, String id) {
        this.this$0 = this$0;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountError(this.id, 4, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.this$0.responseHandler.onPaymentAccount(this.id, 4, this.this$0.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
