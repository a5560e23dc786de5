/*
 * Checks the payment manager's background work as ordinary calls set it off: fetching the methods
 * for a lone linked bank, paying without a wallet, and opening a transaction's details. bankOnly
 * links one bank at the stub server, marks setup step 2 complete, requests the methods and waits
 * until the bank comes back with defaultDebit 2. Every bankOnly test starts from that state, and
 * results are awaited by polling with PaymentsTestSetup.await.
 */
package com.mivevia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivevia.ParcelableMessageKey;
import com.mivevia.data.PaymentDataStore;
import com.mivevia.payments.ui.PaymentTransactionDetailsActivity;
import com.mivevia.payments.ui.india.IndiaUPISendPaymentActivity;
import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The payment manager's workers as the program starts them: the default bank, the wallet, a transaction's details. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodWorkersTest {
    /** A linked bank and no wallet, the methods fetched: the bank becomes the default at the server. */
    private static PaymentsTestSetup bankOnly() throws Exception {
        PaymentsTestSetup setup = new PaymentsTestSetup(true);
        setup.server.linkBank("State Bank");
        PaymentSettings.getInstance().setComplete(2);
        PaymentsManager manager = PaymentsManager.getInstance();
        // The null argument starts the fetch with no callback; the await below is what tells the
        // test the result has arrived.
        manager.sendGetPaymentMethods(null);
        PaymentsTestSetup.await(() -> manager.paymentMethods.getSecondaryMethod() instanceof BankPaymentMethod
                && ((BankPaymentMethod) manager.paymentMethods.getSecondaryMethod()).defaultDebit == 2);
        return setup;
    }

    @Test
    public void theOnlyBankBecomesTheDefaultAtTheServer() throws Exception {
        try (PaymentsTestSetup setup = bankOnly()) {
            assertEquals(2, ((BankPaymentMethod) PaymentsManager.getInstance().paymentMethods.getSecondaryMethod()).defaultDebit);
        }
    }

    @Test
    public void aPaymentWithoutAWalletCreatesItThenPaysFromTheBank() throws Exception {
        try (PaymentsTestSetup setup = bankOnly()) {
            IndiaUPISendPaymentActivity send = PaymentScreensTest.sendScreen("40");
            // Confirms the payment with no wallet: the wallet is created and the 40 is paid from
            // the bank, leaving the server's wallet at "0" and a primary method of type 3.
            PaymentScreensTest.click(DialogInterface.BUTTON_POSITIVE);
            PaymentScreensTest.awaitSent(send);
            assertEquals("0", setup.server.walletBalance());
            assertEquals(3, PaymentsManager.getInstance().paymentMethods.getPrimaryMethod().getType());
        }
    }

    @Test
    public void theDetailsScreenRefreshesTheKeptTransactionFromTheServer() throws Exception {
        try (PaymentsTestSetup setup = PaymentScreensTest.linked("100.00")) {
            PaymentScreensTest.pay("919800000003" + com.lanvedor.plus.Utils.getServerStringID(), "m1", "10");
            Message2 message = com.mivevia.data.MessageStore.getInstance().getMessage(new Message2.MessageKey("919800000003" + com.lanvedor.plus.Utils.getServerStringID(), true, "m1"));
            PaymentTransaction stale = message.paymentTransaction;
            // Setting status 0 on the kept transaction makes the stale copy distinct from anything
            // the server sends back.
            stale.status = 0;
            Robolectric.buildActivity(PaymentTransactionDetailsActivity.class,
                    new Intent().putExtra("extra_message_key", new ParcelableMessageKey(message.key))).setup();
            // The details screen puts a newly fetched transaction object into the store; polling
            // for a different reference, not a status, detects that.
            PaymentsTestSetup.await(() -> PaymentDataStore.getInstance().getTransaction(stale.id) != stale);
            assertNotSame(stale, PaymentDataStore.getInstance().getTransaction(stale.id));
            assertEquals(PaymentTransaction.statusFor(1, 1, "success"), PaymentDataStore.getInstance().getTransaction(stale.id).status);
        }
    }
}
