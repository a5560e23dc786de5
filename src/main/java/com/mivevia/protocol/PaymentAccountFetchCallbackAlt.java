package com.mivevia.protocol;

/**
 * Single-account fetch tagged with 2 on both the success and error paths. The account child is
 * parsed even if absent.
 */
public final class PaymentAccountFetchCallbackAlt extends ProtocolCallback {
    final /* synthetic */ String id;
    final /* synthetic */ XmppProtocolSession this$0;

    public PaymentAccountFetchCallbackAlt(XmppProtocolSession this$0, String id) {
        this.this$0 = this$0;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountError(this.id, 2, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.this$0.responseHandler.onPaymentAccount(this.id, 2, this.this$0.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
