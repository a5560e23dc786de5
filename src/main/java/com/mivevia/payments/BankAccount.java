/*
 * A base payment method whose subclasses override getType and getName. getCategory follows
 * getType, so overriding getType changes both. country and credentialId are fixed at construction,
 * while the public bank fields are set afterwards. Parceling writes the whole object as one
 * Serializable, so every non-transient field, in subclasses too, must be serializable, and reading
 * gives back the subclass that was written.
 */
package com.mivevia.payments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method: a debit card (type 1), a bank account (type 2) or a wallet (type 3). The
 * payments manager calls the same class PaymentMethod. Made with no arguments it is a bank, or an
 * account at it, that the UPI setup offers (not linked yet: no credential id). It is handed to
 * other screens as a Parcelable, serialized.
 */
public class BankAccount implements java.io.Serializable, Parcelable {
    public final PaymentCountry country;
    public final String credentialId;
    public long createdMillis;
    public String bankCode;
    public String bankName;
    public String bankLogoUrl;
    public String accountNumber;

    public static final Parcelable.Creator<BankAccount> CREATOR = new Parcelable.Creator<BankAccount>() {
        @Override
        public BankAccount createFromParcel(Parcel in) {
            // readSerializable returns an object of the written class, for example an
            // AccountPaymentMethod, which the cast to BankAccount accepts.
            return (BankAccount) in.readSerializable();
        }

        @Override
        public BankAccount[] newArray(int size) {
            return new BankAccount[size];
        }
    };

    public BankAccount() {
        // Defaults to PaymentCountry.INDIA with a null credential id.
        this(PaymentCountry.INDIA, null);
    }

    protected BankAccount(PaymentCountry country, String credentialId) {
        this.country = country;
        this.credentialId = credentialId;
    }

    public int getType() {
        return 2;
    }

    /** The bank's or the wallet's name; null for a card. */
    public String getName() {
        return bankName;
    }

    /** A name the user gave the method; null when none. */
    public String getDisplayName() {
        return null;
    }

    public String getAccountNumber() {
        return accountNumber;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel carries the serialized object, not separate fields, so adding a field needs
        // no change here.
        out.writeSerializable(this);
    }
}
