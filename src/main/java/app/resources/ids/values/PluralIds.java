/*
 * Holds plurals ids for payment texts: expiry counts in days, hours and minutes, and the money
 * request and payment messages. Unlike the other PluralIds classes, it does not extend the shared
 * helpers. Each id needs a count, through getQuantityString, to pick its form.
 */
package app.resources.ids.values;

/**
 * Plurals of the payment texts.
 */
public final class PluralIds {
    public static final int expired_days = com.mivevia.R.plurals.expired_days;
    public static final int expired_hours = com.mivevia.R.plurals.expired_hours;
    public static final int expired_minutes = com.mivevia.R.plurals.expired_minutes;
    public static final int money_requested = com.mivevia.R.plurals.money_requested;
    public static final int money_request_pending = com.mivevia.R.plurals.money_request_pending;
    public static final int money_payment_sent = com.mivevia.R.plurals.money_payment_sent;
    public static final int money_request_received = com.mivevia.R.plurals.money_request_received;
    public static final int money_request_notification_pay_within = com.mivevia.R.plurals.money_request_notification_pay_within;
    public static final int money_payment_requested = com.mivevia.R.plurals.money_payment_requested;

    private PluralIds() {
    }
}
