/*
 * Keeps the account's payment methods in one in-memory list guarded by the instance's monitor, and
 * picks methods out of it by type using the country settings in config. Writers change the list
 * inside synchronized blocks and call changed after leaving them, so the observer's broadcast
 * never runs under the lock. Readers either copy the list or scan it under the same lock, so they
 * never see it mid-change.
 */
package com.mivevia.data;

import com.mivevia.core.AppContext;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.BankPaymentMethod;
import com.mivevia.payments.PaymentRegionConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment methods of the account (cards, bank accounts, the wallet), as the server last
 * listed them.
 */
public final class PaymentMethodStore {
   /**
    * Created lazily with double-checked locking; volatile publishes the finished object to threads
    * that skip the lock.
    */
   private static volatile PaymentMethodStore instance;

   public final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
   public final AppContext appContext = AppContext.instance;
   public boolean initialized;
   public PaymentRegionConfig config;
   public PaymentStoreObserver observer;
   private final List<BankAccount> methods = new ArrayList<>();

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

   /**
    * Every method has a credential id; one that answers a request for a known method must be
    * that method.
    */
   public static boolean areValid(List<BankAccount> methods, BankAccount expected) {
      for (BankAccount method : methods) {
         // A null element or a null credential id fails the check. With expected null, only those
         // checks apply. With expected id A, the methods A, A pass, and A, B fail.
         if (method == null || method.credentialId == null || (expected != null && !expected.credentialId.equals(method.credentialId))) {
            return false;
         }
      }
      return true;
   }

   public synchronized List<BankAccount> getMethods() {
      // Returns a copy, so callers can iterate it while other threads change the store.
      return new ArrayList<>(methods);
   }

   public synchronized List<BankAccount> getBankAccounts() {
      List<BankAccount> accounts = new ArrayList<>();
      for (BankAccount method : methods) {
         if (method.getType() == 2) {
            accounts.add(method);
         }
      }
      return accounts;
   }

   /** The method of the country's primary type (the wallet), or null. */
   public synchronized BankAccount getPrimaryMethod() {
      for (BankAccount method : methods) {
         // With no config every method fails the test and the result is null. Otherwise the first
         // match in list order wins.
         if (config != null && method.getType() == config.country.primaryPaymentType) {
            return method;
         }
      }
      return null;
   }

   /** The default bank account, else the first method of a secondary type, or null. */
   public synchronized BankAccount getSecondaryMethod() {
      BankAccount found = null;
      for (BankAccount method : methods) {
         if (config != null && config.country.isSecondaryPaymentType(method.getType())) {
            // A default-debit bank method (defaultDebit 2) returns at once. Otherwise the first
            // secondary-type method seen is kept as the fallback.
            if (method instanceof BankPaymentMethod && ((BankPaymentMethod) method).defaultDebit == 2) {
               return method;
            }
            found = found == null ? method : found;
         }
      }
      return found;
   }

   public BankAccount getMethod(String credentialId) {
      // Scans a copy, so the lock is not held while comparing credential ids.
      for (BankAccount method : getMethods()) {
         if (method.credentialId.equals(credentialId)) {
            return method;
         }
      }
      return null;
   }

   /** Each method replaces the stored one with its credential id, or joins the list. */
   public void putMethods(List<BankAccount> update) {
      synchronized (this) {
         for (BankAccount method : update) {
            // Removing before adding replaces an entry with the same credential id and moves the
            // replacement to the end of the list. If one update holds two entries with the same
            // id, only the later one stays.
            removeLocked(method.credentialId);
            methods.add(method);
         }
      }
      // Called outside the synchronized block, so the observer never runs while the store's lock
      // is held.
      changed();
   }

   public void removeMethod(String credentialId) {
      synchronized (this) {
         removeLocked(credentialId);
      }
      changed();
   }

   public void clear() {
      synchronized (this) {
         methods.clear();
      }
      changed();
   }

   private void removeLocked(String credentialId) {
      // Walking backwards lets remove(i) shift later elements without skipping any, so every entry
      // with the id is removed.
      for (int i = methods.size() - 1; i >= 0; i--) {
         if (methods.get(i).credentialId.equals(credentialId)) {
            methods.remove(i);
         }
      }
   }

   private void changed() {
      // With no observer set, changes happen without any notification.
      if (observer != null) {
         observer.notifyChanged();
      }
   }
}
