package com.mivevia.payments;

/**
 * One payment: type 1 sent, 2 received (100 cash-in, 200 cash-out), its status (type's hundred
 * plus the step, 101..107 for a sent payment, 401..411 for a received one), the amount in its
 * currency, the parties' jids and the ids the server and the chat message give it.
 */
public final class PaymentTransaction {
    /** Server status words by step: "created" is 1, "pending" 2, ... "success" 7. */
    static final String[] STATUS_WORDS = {"created", "pending", "processing", "review", "failed", "expired", "success"};

    public int type;
    public int status;
    public String senderJid;
    public final String receiverJid;
    public final Currency currency;
    public final Amount amount;
    public long timestamp;
    public String id;
    public String messageId;
    public String credentialId;
    public String errorCode;
    public String bankTransactionId;
    public String amountText;
    public String feeText;
    public String note;
    public boolean incoming;

    private PaymentTransaction(int type, String senderJid, String receiverJid, Currency currency, Amount amount, long timestamp) {
        this.type = type;
        this.senderJid = senderJid;
        this.receiverJid = receiverJid;
        this.currency = currency;
        this.amount = amount;
        this.timestamp = timestamp;
    }

    public static PaymentTransaction createOutgoing(String senderJid, String receiverJid, Currency currency, Amount amount, long timestamp) {
        return new PaymentTransaction(1, senderJid, receiverJid, currency, amount, timestamp);
    }

    public static PaymentTransaction createIncoming(String senderJid, String receiverJid, Currency currency, Amount amount, long timestamp) {
        return new PaymentTransaction(2, senderJid, receiverJid, currency, amount, timestamp);
    }

    /**
     * The status of a server status word for an operation of this type: a sent payment counts
     * from 100, a received one from 400, a cash-in from 300, a cash-out from 200. An unknown word
     * gives 0.
     */
    public static int statusFor(int type, int op, String statusWord) {
        int base = op == 2 ? 400 : op == 100 ? 300 : op == 200 ? 200 : 100;
        for (int i = 0; i < STATUS_WORDS.length; i++) {
            if (STATUS_WORDS[i].equalsIgnoreCase(statusWord)) {
                return base + i + 1;
            }
        }
        return 0;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDetails(int status, long timestamp, String credentialId, String errorCode, String bankTransactionId) {
        this.status = status;
        this.timestamp = timestamp;
        this.credentialId = credentialId;
        this.errorCode = errorCode;
        this.bankTransactionId = bankTransactionId;
    }

    /** A server update: the new status and its time, the amounts as the server writes them, the note. */
    public void update(int status, long timestamp, String amountText, String feeText, String note) {
        this.status = status;
        this.timestamp = timestamp;
        this.amountText = amountText;
        this.feeText = feeText;
        this.note = note;
    }
}
