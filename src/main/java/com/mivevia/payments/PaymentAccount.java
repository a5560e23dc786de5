/*
 * Holds the methods and transactions read from one reply node. The lists are stored as given, not
 * copied.
 */
package com.mivevia.payments;

import java.util.ArrayList;

/**
 * What a w:pay reply lists under one node: its payment methods and its transactions, each null
 * when there are none.
 */
public final class PaymentAccount {
    public final ArrayList<BankAccount> methods;
    public final ArrayList<PaymentTransaction> transactions;

    public PaymentAccount(ArrayList<BankAccount> methods, ArrayList<PaymentTransaction> transactions) {
        this.methods = methods;
        this.transactions = transactions;
    }
}
