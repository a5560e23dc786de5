/*
 * One payment or cash movement. It holds a type, and a status whose hundreds mark the operation
 * and whose last two digits index STATUS_WORDS. It also holds the amount and currency and the ids
 * from the server and the chat message. The factories fix the type; status starts at 0 unless
 * given, and moves through updateStatus, setDetails or update as replies arrive. statusFor turns a
 * server word into such a status, and isTerminalOp and isCancelled read the last two digits back.
 * sources lists the methods funding it, looked up from 1 by getSource.
 */
package com.mivevia.payments;

import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.List;

/**
 * One payment: type 1 sent, 2 received (100 cash-in, 200 cash-out), its status (type's hundred
 * plus the step, 101..107 for a sent payment, 401..411 for a received one), the amount in its
 * currency, the parties' jids and the ids the server and the chat message give it.
 */
public final class PaymentTransaction {
    /** Server status words by step: "created" is 1, "pending" 2, ... "success" 7. */
    static final String[] STATUS_WORDS = {"created", "pending", "processing", "review", "failed", "expired", "success", "cancelled"};

    public int type;
    /**
     * Stays 0 until the status-taking factory, updateStatus, setDetails or update sets it. A
     * status of 0 is neither terminal nor any word.
     */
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
    public String extraInfo;
    /** The chat and direction of the payment's message (its id is messageId). */
    public String keyJid;
    public boolean keyFromMe;
    /** A payment request's expiry; null for a payment. */
    public Expiry expiry;

    /** When a payment request runs out, and the server's code for how it ended. */
    public static final class Expiry {
        private final long expiryTime;
        private final int code;

        public Expiry(long expiryTime, int code) {
            this.expiryTime = expiryTime;
            this.code = code;
        }

        public long getExpiryTime() {
            return expiryTime;
        }

        public int getCode() {
            return code;
        }
    }
    /** The method and amount each source pays, in order: a top-up's first source pays into its second. */
    public List<Source> sources = new ArrayList<>();
    /** A cash-in's payment message, sent once the cash-in succeeds. */
    public Message2 message;
    /**
     * Set by whoever sends the payment. PaymentMessageUpdater tells it true or false once the send
     * ends.
     */
    public PaymentSendCallback sendCallback;

    /** One method paying part of a transaction. */
    public static final class Source {
        public final BankAccount method;
        public final Amount amount;
        public final int kind;

        public Source(BankAccount method, Amount amount, int kind) {
            this.method = method;
            this.amount = amount;
            this.kind = kind;
        }

        @Override
        public String toString() {
            // method must not be null, or this throws.
            return "Source[" + method.credentialId + " " + amount + "]";
        }
    }

    /**
     * Leaves status at 0 and every id null; only the factories below call it.
     */
    private PaymentTransaction(int type, String senderJid, String receiverJid, Currency currency, Amount amount, long timestamp) {
        this.type = type;
        this.senderJid = senderJid;
        this.receiverJid = receiverJid;
        this.currency = currency;
        this.amount = amount;
        this.timestamp = timestamp;
    }

    /** A payment to send. */
    public static PaymentTransaction create(String senderJid, String receiverJid, Currency currency, Amount amount, long timestamp) {
        // The same as createOutgoing: type 1, status 0.
        return createOutgoing(senderJid, receiverJid, currency, amount, timestamp);
    }

    /** A transaction of another type (100 cash-in, 200 cash-out) in its first status. */
    public static PaymentTransaction create(int type, int status, String senderJid, String receiverJid, Currency currency, Amount amount, long timestamp) {
        PaymentTransaction transaction = new PaymentTransaction(type, senderJid, receiverJid, currency, amount, timestamp);
        // The only factory that sets a starting status, for example type 100 with statusFor(0,
        // 100, "created"), which is 301.
        transaction.status = status;
        return transaction;
    }

    /** Its status word was "cancelled". */
    public static boolean isCancelled(PaymentTransaction transaction) {
        // Step 8 is "cancelled", so 108 and 408 both count.
        return transaction.status % 100 == 8;
    }

    /** Ties the transaction to its payment message. */
    public void setMessageKey(Message2.MessageKey key) {
        // All three parts come from the message's key, so the message can later be found by chat,
        // direction and id.
        this.keyJid = key.remoteJid;
        this.keyFromMe = key.fromMe;
        this.messageId = key.id;
    }

    /** A status at its last step: failed, expired or success. */
    public static boolean isTerminalOp(int status) {
        // Steps 5 to 8 (failed, expired, success, cancelled) count as final. For example, 105 and
        // 307 are terminal, while 102 and 0 are not.
        return status > 0 && status % 100 >= 5;
    }

    public boolean isTerminal() {
        return isTerminalOp(status);
    }

    /** The n-th source, from 1; null when there is none. */
    public Source getSource(int n) {
        // Any n out of range, including 0 or any n on an empty list, gives null rather than
        // throwing.
        return n >= 1 && n <= sources.size() ? sources.get(n - 1) : null;
    }

    public void setSources(List<Source> sources) {
        // Keeps the given list itself, so later changes to that list show here.
        this.sources = sources;
    }

    public void setTransactionId(String id) {
        this.id = id;
    }

    public void updateStatus(int status, long timestamp) {
        this.status = status;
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
        // The base is picked by op alone: 2 gives 400, 100 gives 300, 200 gives 200, and anything
        // else, such as a sent payment's 1, gives 100.
        int base = op == 2 ? 400 : op == 100 ? 300 : op == 200 ? 200 : 100;
        for (int i = 0; i < STATUS_WORDS.length; i++) {
            // Case is ignored, and index i gives step i+1, so op 100 with "SUCCESS" gives 307.
            if (STATUS_WORDS[i].equalsIgnoreCase(statusWord)) {
                return base + i + 1;
            }
        }
        // 0 matches no step, so formatStatus returns "" and isTerminalOp returns false for it.
        return 0;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Overwrites the status and time together with the bank-side fields in one call; null
     * arguments are stored as given.
     */
    public void setDetails(int status, long timestamp, String credentialId, String errorCode, String bankTransactionId) {
        this.status = status;
        this.timestamp = timestamp;
        this.credentialId = credentialId;
        this.errorCode = errorCode;
        this.bankTransactionId = bankTransactionId;
    }

    /** A server update: the new status and its time, the amounts as the server writes them, the note. */
    public void update(int status, long timestamp, String amountText, String feeText, String note) {
        // Replaces the earlier amount texts and note, even with null.
        this.status = status;
        this.timestamp = timestamp;
        this.amountText = amountText;
        this.feeText = feeText;
        this.note = note;
    }
}
