/*
 * A debit-card payment method holding the card's last four digits and its card type. create checks
 * the credential id, the private constructor passes the country and id to BankAccount, and getType
 * gives 1.
 */
package com.mivevia.payments;

import com.lanvedor.util.Preconditions;

/**
 * A debit card payment method (type 1).
 */
public final class DebitCard extends BankAccount {
    public final String last4;
    public final String cardType;

    /**
     * Private, so the checked factory below is the only way to build one.
     */
    private DebitCard(PaymentCountry country, String credentialId, String last4, String cardType) {
        super(country, credentialId);
        this.last4 = last4;
        this.cardType = cardType;
    }

    /** A card needs its credential id; a missing one throws. */
    public static DebitCard create(PaymentCountry country, String credentialId, String last4, String cardType) {
        return new DebitCard(country, Preconditions.checkNotEmptyText(credentialId), last4, cardType);
    }

    @Override
    public int getType() {
        return 1;
    }
}
