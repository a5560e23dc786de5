package com.mivevia.protocol;

/**
 * Single-account fetch tagged with 6. Errors carry the same tag along with the server code and
 * text.
 */
public final class PaymentAccountFetchCallbackE extends ProtocolCallback {
    final /* synthetic */ String id;
    final /* synthetic */ XmppProtocolSession this$0;

    public PaymentAccountFetchCallbackE(XmppProtocolSession this$0, String id) {
        this.this$0 = this$0;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.this$0.responseHandler.onPaymentAccountError(this.id, 6, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        this.this$0.responseHandler.onPaymentAccount(this.id, 6, this.this$0.payments.accountParser.parseAccount(node.getChild("account")));
    }
}
