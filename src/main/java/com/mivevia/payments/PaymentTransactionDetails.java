/*
 * Carries one payment reply's transactions plus the paging info that continues the list, when the
 * reply has any.
 */
package com.mivevia.payments;

import java.util.List;

/**
 * The transactions of a reply, and where their list goes on (queryInfo; null when the reply has no
 * pages).
 */
public class PaymentTransactionDetails extends PaymentTransactionResult {
    public List<PaymentTransaction> transactions;
    public TransactionQueryInfo queryInfo;
}
