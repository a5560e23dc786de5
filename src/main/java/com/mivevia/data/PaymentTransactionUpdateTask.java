/*
 * Applies a payment transaction update to the message with the given key, or builds a new
 * transaction when no stored one is found. An existing transaction is left alone if its timestamp
 * is newer or its id differs. Otherwise its status, timestamp, amount, fee and note are updated,
 * and if the store accepts the status change, a status system message may be added and listeners
 * are notified. With no stored transaction, a non-empty id leads to a new transaction built from
 * the sender, receiver, currency and amount passed to the constructor.
 */
package com.mivevia.data;

import android.text.TextUtils;

import com.mivevia.payments.Amount;
import com.mivevia.payments.Currency;
import com.mivevia.payments.PaymentMessageFormatter;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;

import java.math.BigDecimal;
import java.util.Arrays;

public final class PaymentTransactionUpdateTask implements Runnable {
    private final String amountText;
    private final BigDecimal amount;
    private final boolean incoming;
    private final String currencyCode;
    private final Message2.MessageKey transaction;
    private final String noteText;
    private final long messageTimestamp;
    private final MessageStore messageStore;
    private final String receiverName;
    private final long timestamp;
    private final String transactionId;
    private final String currencyValue;
    private final String senderName;
    private final String feeText;

    public PaymentTransactionUpdateTask(MessageStore messageStore, Message2.MessageKey transaction, String transactionId, String currencyCode, boolean incoming, long timestamp, String amountText, String feeText, String noteText, long messageTimestamp, String currencyValue, String senderName, String receiverName, BigDecimal amount) {
        this.messageStore = messageStore;
        this.transaction = transaction;
        this.transactionId = transactionId;
        this.currencyCode = currencyCode;
        this.incoming = incoming;
        this.timestamp = timestamp;
        this.amountText = amountText;
        this.feeText = feeText;
        this.noteText = noteText;
        this.messageTimestamp = messageTimestamp;
        this.currencyValue = currencyValue;
        this.senderName = senderName;
        this.receiverName = receiverName;
        this.amount = amount;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2.MessageKey transaction = this.transaction;
        String transactionId = this.transactionId;
        String currencyCode = this.currencyCode;
        long timestamp = this.timestamp;
        String amountText = this.amountText;
        String feeText = this.feeText;
        String noteText = this.noteText;
        long messageTimestamp = this.messageTimestamp;
        String currencyValue = this.currencyValue;
        String senderName = this.senderName;
        String receiverName = this.receiverName;
        BigDecimal amount = this.amount;
        // This lookup picks the branch: a stored message that has a transaction is updated in
        // place; otherwise a new transaction may be created.
        Message2 messageByKey = messageStore.getMessageByKey(transaction);
        PaymentTransaction paymentTransaction = null;
        if (messageByKey != null) {
            // The stored transaction id is written before any of the checks below, so it changes
            // even when the transaction update is later skipped.
            messageStore.updateMessagePaymentTransactionId(messageByKey, transactionId);
            paymentTransaction = messageByKey.paymentTransaction;
        }
        if (paymentTransaction != null) {
            // The new status is derived from the transaction type and the currency code before the
            // staleness check, so it can also be logged when the update is dropped.
            int statusFor = PaymentTransaction.statusFor(paymentTransaction.type, paymentTransaction.type, currencyCode);
            // The old status and note are saved before the in-place update because the store check
            // and the status message both need the values from before the change.
            int oldStatus = paymentTransaction.status;
            String oldNote = paymentTransaction.note;
            // Only strictly older updates are dropped. Example: with a stored timestamp of 1000,
            // an incoming 999 is logged and ignored, while an incoming 1000 proceeds.
            if (paymentTransaction.timestamp > timestamp) {
                StringBuilder sb = new StringBuilder();
                sb.append("msgstore/updateMessagePaymentTransaction/PAY nochange: old status: ");
                sb.append(paymentTransaction.status);
                sb.append(" new: ");
                sb.append(statusFor);
                sb.append(" old ts: ");
                sb.append(paymentTransaction.timestamp);
                sb.append(" new ts: ");
                sb.append(timestamp);
                Log.i(sb.toString());
                return;
            }
            // A transaction with no id adopts the incoming one; an existing id must match it
            // exactly, or the update is logged and ignored.
            if (paymentTransaction.id != null) {
                if (!paymentTransaction.id.equals(transactionId)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("msgstore/updateMessagePaymentTransaction/PAY nochange: id's not equal, old trans id: ");
                    sb2.append(paymentTransaction.id);
                    sb2.append(" new: ");
                    sb2.append(transactionId);
                    Log.i(sb2.toString());
                    return;
                }
            } else {
                paymentTransaction.id = transactionId;
            }
            // The in-memory transaction is updated before the store call, which is given the old
            // status for comparison.
            paymentTransaction.update(statusFor, timestamp, amountText, feeText, noteText);
            // Both the status message and the change notification depend on this returning true.
            if (messageStore.transactions.updateTransactionStatus(messageByKey, oldStatus, messageTimestamp)) {
                // A status message is considered only when the derived status differs from the old
                // one.
                if (statusFor != oldStatus) {
                    // Build a system message announcing the status change, if one is needed
                    PaymentMessageFormatter paymentMessageFormatter = messageStore.paymentMessageFormatter;
                    Message2.MessageKey key = messageByKey.key;
                    // The original message's timestamp as text is used both for formatting the
                    // status and as the new message's status text.
                    String timestampText = String.valueOf(messageByKey.timestamp);
                    Message2 statusMessage = null;
                    // No status message is built when the chat info's jid equals the message key's
                    // id.
                    if (!paymentMessageFormatter.contacts.getChatInfo(key.remoteJid).jid.equals(key.id)) {
                        // A message is created only if formatStatus returns non-empty text for
                        // this account, direction, transaction, old status and timestamp; the text
                        // itself is not stored.
                        if (!TextUtils.isEmpty(paymentMessageFormatter.formatStatus(paymentMessageFormatter.account.getAccount().jid, key.fromMe, paymentTransaction, oldStatus, timestampText))) {
                            Log.i("PAY: PaymentStatusNotifier/generatePaymentStatusChangeMessageIfNeeded");
                            // The status message goes to the same remote chat, from the current
                            // account, with type 37.
                            statusMessage = paymentMessageFormatter.messageFactory.createMessage(key.remoteJid, paymentMessageFormatter.account.getAccount().jid, 37);
                            statusMessage.status = 6;
                            statusMessage.paymentTransactionId = paymentTransaction.id;
                            // Data holds the old status and old note joined by ';', for example
                            // status 2 and note "lunch" give "2;lunch".
                            statusMessage.setData(TextUtils.join(";", Arrays.asList(new String[]{String.valueOf(oldStatus), oldNote})));
                            statusMessage.statusText = String.valueOf(timestampText);
                            // statusInfo links back to the original message by chat, direction and
                            // id, for example "a", true and "x" give "a;true;x".
                            statusMessage.statusInfo = TextUtils.join(";", Arrays.asList(new String[]{key.remoteJid, String.valueOf(key.fromMe), key.id}));
                        }
                    }
                    if (statusMessage != null) {
                        // Added with type 16, the same value used for the change notification
                        // below.
                        messageStore.addMessage(statusMessage, 16);
                    }
                }
                StringBuilder sb3 = new StringBuilder();
                sb3.append("msgStore/updateMessagePaymentTransaction/PAY updated transaction status to: ");
                sb3.append(statusFor);
                sb3.append(" ts: ");
                sb3.append(timestamp);
                Log.i(sb3.toString());
                // Listeners are told about the original message, not the status message.
                messageStore.messageNotifier.notifyMessageChanged(messageByKey, 16);
            }
        } else if (!TextUtils.isEmpty(transactionId)) {
            Message2 newMessage = new Message2(transaction);
            newMessage.paymentTransactionId = transactionId;
            // The currency comes from currencyValue, not currencyCode, and its fractionScale sets
            // the scale of the amount.
            Currency currency = Currency.fromCode(currencyValue);
            // The new message's own timestamp, as set by its constructor, becomes the
            // transaction's creation time.
            long createdAt = newMessage.timestamp;
            // The key's fromMe flag selects the outgoing or incoming factory, and incoming is then
            // set below as its inverse.
            if (transaction.fromMe) {
                newMessage.paymentTransaction = PaymentTransaction.createOutgoing(senderName, receiverName, currency, new Amount(amount, currency.fractionScale), createdAt);
            } else {
                newMessage.paymentTransaction = PaymentTransaction.createIncoming(senderName, receiverName, currency, new Amount(amount, currency.fractionScale), createdAt);
            }
            // Sender jid, direction, message id and transaction id are filled in from the new
            // message's key and the given id.
            newMessage.paymentTransaction.senderJid = newMessage.key.remoteJid;
            newMessage.paymentTransaction.incoming = !newMessage.key.fromMe;
            newMessage.paymentTransaction.setMessageId(newMessage.key.id);
            newMessage.paymentTransaction.setId(transactionId);
            // The status is derived the same way as in the update branch.
            int newStatus = PaymentTransaction.statusFor(newMessage.paymentTransaction.type, newMessage.paymentTransaction.type, currencyCode);
            newMessage.paymentTransaction.update(newStatus, timestamp, amountText, feeText, noteText);
            // storeTransaction returns a long that is logged as the trans id. The new message is
            // not added to the message table here.
            long storedId = messageStore.transactions.storeTransaction(newMessage, false);
            StringBuilder sb4 = new StringBuilder();
            sb4.append("msgStore/updateMessagePaymentTransaction/PAY added new transaction with trans id: ");
            sb4.append(storedId);
            sb4.append(" status: ");
            sb4.append(newStatus);
            sb4.append(" ts: ");
            sb4.append(timestamp);
            Log.i(sb4.toString());
            // Listeners are notified of the new message with change type 16 whatever the stored
            // result was.
            messageStore.messageNotifier.notifyMessageChanged(newMessage, 16);
        }
    }
}
