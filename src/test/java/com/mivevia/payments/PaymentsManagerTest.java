/*
 * Runs PaymentsManager against the server object of PaymentsTestSetup. It checks the gate that
 * refuses a payment when the account is not registered or the switch is off. It also checks a
 * payment the wallet covers and one that needs a bank top-up first. Each test opens
 * PaymentsTestSetup in try-with-resources, so the payment singletons are reset before the test and
 * the session is closed after it. Sending finishes asynchronously, so fetchMethods waits for the
 * primary method and sent waits for a transaction with an id before anything is asserted.
 */
package com.mivevia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivevia.AppSettings;
import com.mivevia.data.PaymentDataStore;
import com.mivevia.data.PaymentMethodStore;
import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The payments gate, and sending a payment from the wallet, with and without a top-up from the bank. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsManagerTest {
    private static final String FRIEND = "919800000002" + com.lanvedor.plus.Utils.getServerStringID();

    @Test
    public void paymentsNeedTheLocalRegistrationAndTheServerSwitch() throws Exception {
        // With registered false the registration preference is null, so the gate stays shut even
        // though setup turns AppSettings.paymentsEnabled on. sendPayment then answers with status
        // 1 at once, and all three callbacks are null.
        try (PaymentsTestSetup setup = new PaymentsTestSetup(false)) {
            PaymentsManager manager = PaymentsManager.getInstance();
            assertFalse(manager.isPaymentsEnabledForUser());
            Message2 message = new Message2(new Message2.MessageKey(FRIEND, true, "m0"));
            assertEquals(1, manager.sendPayment(message, new Amount(BigDecimal.TEN, 2), null, null, null).status);
        }
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            PaymentsManager manager = PaymentsManager.getInstance();
            assertTrue(manager.isPaymentsEnabledForUser());
            // Turning the switch off after the manager exists shows that isPaymentsEnabledForUser
            // reads AppSettings.paymentsEnabled on each call.
            AppSettings.paymentsEnabled = false;
            assertFalse(manager.isPaymentsEnabledForUser());
        }
    }

    /**
     * The bank and the balance must be on the server before sendGetPaymentMethods, because its
     * answer is what fills paymentMethods. The await then polls up to 250 times, 20 ms apart, for
     * the primary method.
     */
    private static PaymentsManager fetchMethods(PaymentsTestSetup setup, String walletBalance) throws Exception {
        setup.server.linkBank("State Bank");
        setup.server.setWalletBalance(walletBalance);
        final PaymentsManager manager = PaymentsManager.getInstance();
        manager.sendGetPaymentMethods(null);
        PaymentsTestSetup.await(() -> manager.paymentMethods.getPrimaryMethod() != null);
        return manager;
    }

    private static PaymentTransaction sent(Message2 message) throws Exception {
        // The condition needs both parts, so a transaction object that has no id yet does not end
        // the wait.
        PaymentsTestSetup.await(() -> message.paymentTransaction != null && message.paymentTransaction.id != null);
        return message.paymentTransaction;
    }

    @Test
    public void aPaymentTheWalletCoversIsStoredAndSent() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            PaymentsManager manager = fetchMethods(setup, "100.00");
            Message2 message = new Message2(new Message2.MessageKey(FRIEND, true, "m1"));
            // Status 0 means the payment was accepted. With 100.00 in the wallet and 50 to pay,
            // the payment goes through the "wallet" credential and the server balance falls to
            // 100.00 - 50.00 = 50.00. Scale 2 makes 50 read "50.00".
            assertEquals(0, manager.sendPayment(message, new Amount(new BigDecimal("50"), 2), null, null, null).status);
            PaymentTransaction transaction = sent(message);
            assertEquals("wallet", transaction.credentialId);
            assertEquals(107, transaction.status);
            assertEquals("50.00", setup.server.walletBalance());
            assertEquals(transaction, PaymentDataStore.getInstance().getTransaction(transaction.id));
            // the kept wallet holds the server's new balance
            PaymentsTestSetup.await(() -> "50.00".equals(((AccountPaymentMethod) manager.paymentMethods.getPrimaryMethod()).balance.toString()));
            // This holds only because the await above ran first, since the balance reaches the
            // kept method after the transaction does.
            assertEquals("50.00", ((AccountPaymentMethod) manager.paymentMethods.getPrimaryMethod()).balance.toString());
        }
    }

    @Test
    public void aPaymentBeyondTheWalletTopsItUpFromTheBankFirst() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            PaymentsManager manager = fetchMethods(setup, "30.00");
            Message2 message = new Message2(new Message2.MessageKey(FRIEND, true, "m2"));
            PaymentsTestSetup.Callback callback = new PaymentsTestSetup.Callback();
            // The wallet holds 30.00 against a payment of 50, so it is 20.00 short. A balance of
            // 0.00 afterwards means the 20.00 top-up landed before the 50.00 was paid out: 30.00 +
            // 20.00 - 50.00 = 0.00.
            assertEquals(0, manager.sendPayment(message, new Amount(new BigDecimal("50"), 2), null, callback, null).status);
            PaymentsTestSetup.await(() -> message.paymentTransaction != null && message.paymentTransaction.id != null);
            PaymentTransaction transaction = message.paymentTransaction;
            assertEquals("50.00", transaction.amount.toString());
            assertEquals("wallet", transaction.credentialId);
            assertEquals("0.00", setup.server.walletBalance());
            // Only the callback passed in here receives the result, as PaymentTransactionDetails
            // and not as an error.
            assertTrue(callback.result instanceof PaymentTransactionDetails);
            // a second top-up may start once the first one is done
            assertNull(manager.callbacks.getCashIn());
            // After the top-up, the store keeps a secondary method next to the wallet.
            assertNotNull(PaymentMethodStore.getInstance().getSecondaryMethod());
        }
    }
}
