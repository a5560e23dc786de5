package com.mivevia.payments;

/**
 * A payment method: a debit card (type 1), a bank account (type 2) or a wallet (type 3). The
 * payments manager calls the same class PaymentMethod.
 */
public abstract class BankAccount {
    public final PaymentCountry country;
    public final String credentialId;
    public long createdMillis;

    protected BankAccount(PaymentCountry country, String credentialId) {
        this.country = country;
        this.credentialId = credentialId;
    }

    public abstract int getType();

    public String getCredentialId() {
        return credentialId;
    }
}
