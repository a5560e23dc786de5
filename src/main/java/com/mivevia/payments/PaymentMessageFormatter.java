/*
 * A lazily made singleton that keeps references to the app's shared stores and helpers. It formats
 * a transaction's status change as the matching server status word. The word is picked from
 * PaymentTransaction.STATUS_WORDS by the last two digits of the status.
 */
package com.mivevia.payments;

import com.mivevia.JidRegistry;
import com.mivevia.core.AppContext;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.PaymentDataStore;
import com.mivevia.protocol.MessageFactory;

/**
 * Writes the texts of payment messages for the message store and the chat list. Only the single
 * instance is in the build so far: its members come with the payments manager (see README).
 */
public final class PaymentMessageFormatter {
    /**
     * volatile, so the double-checked getInstance hands other threads only a fully built
     * formatter.
     */
    private static volatile PaymentMessageFormatter instance;
    public final AppContext appContext = AppContext.instance;
    public final PaymentDataStore transactionStore = PaymentDataStore.getInstance();
    public final PaymentTextHelper textHelper = new PaymentTextHelper();
    public final ChatDataStore contacts = ChatDataStore.getInstance();
    public final JidRegistry account = JidRegistry.getInstance();
    public final MessageFactory messageFactory = MessageFactory.getInstance();

    private PaymentMessageFormatter() {
    }

    public static PaymentMessageFormatter getInstance() {
        if (instance == null) {
            synchronized (PaymentMessageFormatter.class) {
                if (instance == null) {
                    instance = new PaymentMessageFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * The text of a status change of this transaction: its new status word, or "" when the status
     * is unknown or unchanged.
     */
    public String formatStatus(String myJid, boolean fromMe, PaymentTransaction transaction, int oldStatus, String timestampText) {
        // status % 100 is the step whatever the hundred: 102 and 402 both give step 2.
        int step = transaction.status % 100;
        // Returns "" for an unchanged status, for step 0 (status 0 or an exact hundred), and for
        // any step past the eight words.
        if (transaction.status == oldStatus || step < 1 || step > PaymentTransaction.STATUS_WORDS.length) {
            return "";
        }
        // Steps count from 1, so 407 maps to index 6, "success".
        return PaymentTransaction.STATUS_WORDS[step - 1];
    }
}
