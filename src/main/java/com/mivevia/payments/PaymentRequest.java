/*
 * An immutable pair of receiver jid and amount, both set once in the constructor.
 */
package com.mivevia.payments;

/**
 * A payment request to a chat: the receiver and the amount asked for, in the payments currency.
 */
public class PaymentRequest {
    public final String receiverJid;
    public final Amount amount;

    public PaymentRequest(String receiverJid, Amount amount) {
        this.receiverJid = receiverJid;
        this.amount = amount;
    }
}
