package com.mivevia.payments;

import android.content.Context;
import android.util.Pair;

import com.mivevia.R;

/**
 * The texts of payment notices in a chat: a sent or received transaction, and the suffix of a
 * payment summary.
 */
public final class PaymentTextHelper {

    /** "Sent" or "received" by who sent it; a transaction that failed or is unknown says so. */
    public String getTransactionText(Context context, boolean fromMe, PaymentTransaction transaction, int status, long timestamp) {
        if (transaction == null) {
            return context.getString(R.string.payment_transaction_unknown);
        }
        // steps 5 and 6 are "failed" and "expired"
        if (status % 100 == 5 || status % 100 == 6) {
            return context.getString(R.string.payment_transaction_failed);
        }
        return context.getString(fromMe ? R.string.payment_transaction_sent : R.string.payment_transaction_received);
    }

    /** The count and text of a "count;text" suffix, or null when there is none. */
    public Pair<Integer, String> getQuantityPair(String suffixData) {
        if (suffixData == null || suffixData.indexOf(';') < 1) {
            return null;
        }
        int split = suffixData.indexOf(';');
        return Pair.create(Integer.valueOf(suffixData.substring(0, split)), suffixData.substring(split + 1));
    }
}
