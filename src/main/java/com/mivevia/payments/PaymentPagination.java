/*
 * The fields are public and set directly, with no checks.
 */
package com.mivevia.payments;

/** A page of an account's list: the cursor of the next page, and whether this was the last. */
public final class PaymentPagination {
    public String after;
    public boolean last;
}
