package com.mivevia.protocol;

/**
 * Single-account fetch tagged with 11 on both paths. The account child is parsed even if absent.
 */
public final class PaymentAccountFetchCallbackH extends ProtocolCallback {
    final /* synthetic */ String id;
    final /* synthetic */ XmppProtocolSession this$0;

    public PaymentAccountFetchCallbackH(XmppProtocolSession this$0, String id) {
        this.this$0 = this$0;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountError(this.id, 11, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.this$0.responseHandler.onPaymentAccount(this.id, 11, this.this$0.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
