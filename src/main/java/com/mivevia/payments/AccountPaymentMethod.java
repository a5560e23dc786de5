/*
 * A wallet payment method built only through create, which checks the credential id with
 * checkNotEmptyText before construction. Its own name replaces the bank name that the parent
 * returns.
 */
package com.mivevia.payments;

import com.lanvedor.util.Preconditions;

import java.math.BigDecimal;

/**
 * The payments wallet (type 3); balance is null when the server sent none.
 */
public final class AccountPaymentMethod extends BankAccount {
    public final String name;
    public final Amount balance;

    private AccountPaymentMethod(PaymentCountry country, String credentialId, String name, BigDecimal balance) {
        super(country, credentialId);
        this.name = name;
        // The balance keeps the scale the server's value came with, so 12.50 stays 12.50 and 12.5
        // stays 12.5; Amount's rounding changes nothing here.
        this.balance = balance == null ? null : new Amount(balance, balance.scale());
    }

    public static AccountPaymentMethod create(PaymentCountry country, String credentialId, String name, BigDecimal balance) {
        return new AccountPaymentMethod(country, Preconditions.checkNotEmptyText(credentialId), name, balance);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return 3;
    }
}
