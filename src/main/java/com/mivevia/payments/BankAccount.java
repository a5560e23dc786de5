package com.mivevia.payments;

/**
 * A payment method: a debit card (type 1), a bank account (type 2) or a wallet (type 3). The
 * payments manager calls the same class PaymentMethod.
 */
public abstract class BankAccount implements java.io.Serializable {
    public final PaymentCountry country;
    public final String credentialId;
    public long createdMillis;

    protected BankAccount(PaymentCountry country, String credentialId) {
        this.country = country;
        this.credentialId = credentialId;
    }

    public abstract int getType();

    /** The bank's or the wallet's name; null for a card. */
    public String getName() {
        return null;
    }

    /** A name the user gave the method; null when none. */
    public String getDisplayName() {
        return null;
    }

    public String getAccountNumber() {
        return null;
    }

    /** The kind of method: its type. */
    public int getCategory() {
        return getType();
    }

    /** The bank's logo image; null when the server sent none. */
    public byte[] getIconBytes() {
        return null;
    }

    public String getCredentialId() {
        return credentialId;
    }
}
