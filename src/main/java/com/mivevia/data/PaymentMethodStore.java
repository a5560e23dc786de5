package com.mivevia.data;

/**
 * The payment rows of the message database (tmp_transactions).
 */
public final class PaymentMethodStore {
   private static volatile PaymentMethodStore instance;

   public final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();

   public static PaymentMethodStore getInstance() {
      if (instance == null) {
         synchronized (PaymentMethodStore.class) {
            if (instance == null) {
               instance = new PaymentMethodStore();
            }
         }
      }
      return instance;
   }
}
