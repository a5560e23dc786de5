/*
 * Holds colour ids for amounts, balances, refunds and dismissed items, plus a dark gray, which
 * callers resolve at runtime with getColor.
 */
package app.resources.ids.values.colors;

/** Colours (R.color). */
public final class ColorIds {
    public static final int default_amount = com.mivevia.R.color.default_amount;
    public static final int dark_gray = com.mivevia.R.color.dark_gray;
    public static final int balance = com.mivevia.R.color.balance;
    public static final int refund = com.mivevia.R.color.refund;
    public static final int dismissed = com.mivevia.R.color.dismissed;
}
