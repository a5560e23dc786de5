package com.mivevia.protocol;

/**
 * Single-account fetch tagged with 3. The same value goes to onPaymentAccount and
 * onPaymentAccountError.
 */
public final class PaymentAccountFetchCallbackC extends ProtocolCallback {
    final /* synthetic */ String id;
    final /* synthetic */ XmppProtocolSession this$0;

    public PaymentAccountFetchCallbackC(XmppProtocolSession this$0, String id) {
        this.this$0 = this$0;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountError(this.id, 3, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.this$0.responseHandler.onPaymentAccount(this.id, 3, this.this$0.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
