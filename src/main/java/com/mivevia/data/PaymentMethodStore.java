package com.mivevia.data;

/**
 * The payment rows of the message database (tmp_transactions).
 */
public final class PaymentMethodStore {
   private static final PaymentMethodStore instance = new PaymentMethodStore();

   public final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();

   public static PaymentMethodStore getInstance() {
      return instance;
   }
}
