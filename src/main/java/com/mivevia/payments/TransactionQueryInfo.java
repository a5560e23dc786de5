/*
 * Paging state that comes back with a transaction list reply.
 */
package com.mivevia.payments;

/**
 * A page of the transaction list: the cursor of the next page, and whether this was the last.
 */
public class TransactionQueryInfo {
    public String nextPageCursor;
    public boolean lastPage;
}
