/*
 * A bank-account payment method. The static factory checks the credential id, then hands every
 * field to a private constructor. That constructor passes the country and id up to BankAccount and
 * sets the rest. getType reports 2, which tells it apart from a DebitCard's 1.
 */
package com.mivevia.payments;

import com.lanvedor.util.Preconditions;

/**
 * A bank account payment method (type 2). defaultDebit and defaultCredit are 2 when the account is
 * the default for paying or for receiving, else 0. countryData holds the country's own fields.
 */
public final class BankPaymentMethod extends BankAccount {
    public final String zipcode;
    public final long updatedMillis;
    public final int defaultDebit;
    public final int defaultCredit;
    /** Not carried when the method is handed to another screen. */
    public final transient PaymentRegionConfigDataStore countryData;

    /**
     * Private, so create is the only way in. createdMillis, accountNumber, bankName and
     * bankLogoUrl are assigned here but not declared in this class, and the bankImageUrl argument
     * lands in bankLogoUrl.
     */
    private BankPaymentMethod(PaymentCountry country, String credentialId, String zipcode, long createdMillis, long updatedMillis, int defaultDebit, int defaultCredit, String accountNumber, String bankName, String bankImageUrl, PaymentRegionConfigDataStore countryData) {
        super(country, credentialId);
        this.zipcode = zipcode;
        this.createdMillis = createdMillis;
        this.updatedMillis = updatedMillis;
        this.defaultDebit = defaultDebit;
        this.defaultCredit = defaultCredit;
        this.accountNumber = accountNumber;
        this.bankName = bankName;
        this.bankLogoUrl = bankImageUrl;
        this.countryData = countryData;
    }

    /** A bank account needs its credential id; a missing one throws. */
    public static BankPaymentMethod create(PaymentCountry country, String credentialId, String zipcode, long createdMillis, long updatedMillis, int defaultDebit, int defaultCredit, String accountNumber, String bankName, String bankImageUrl, PaymentRegionConfigDataStore countryData) {
        // The credential id is checked before the constructor runs, so an empty id never yields a
        // partly built method.
        return new BankPaymentMethod(country, Preconditions.checkNotEmptyText(credentialId), zipcode, createdMillis, updatedMillis, defaultDebit, defaultCredit, accountNumber, bankName, bankImageUrl, countryData);
    }

    @Override
    public int getType() {
        // Type 2 is one of the two types PaymentCountry.isSecondaryPaymentType accepts, alongside
        // 1.
        return 2;
    }
}
