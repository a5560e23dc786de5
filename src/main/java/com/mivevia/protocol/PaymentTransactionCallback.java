/*
 * Forwards a payment transaction reply under tag 14. A success carries the transaction child's id,
 * status, timestamp and verif-url, and an error carries its code and text.
 */
package com.mivevia.protocol;

public final class PaymentTransactionCallback extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentTransactionCallback(XmppProtocolSession session2, String id2) {
        this.session = session2;
        this.id = id2;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentTransactionError(this.id, 14, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) throws ProtocolException {
        ProtocolNode child = node.getChild("transaction");
        if (child != null) {
            // ts is cast to long before it is multiplied by 1000. For example, 1700000000 becomes
            // 1700000000000 with no int overflow. A missing ts gives 0.
            this.session.responseHandler.onPaymentTransaction(this.id, 14, child.getAttribute("id", null), child.getAttribute("status", null), ((long) child.getAttribute("ts", 0)) * 1000, child.getAttribute("verif-url", null));
        }
    }
}
