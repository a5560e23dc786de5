package com.mivevia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivevia.R;
import com.mivevia.payments.ui.PaymentSettingsActivity;
import com.mivevia.payments.ui.PaymentsAccountSetupActivity;
import com.mivevia.payments.ui.india.IndiaUPIBankAccountLinkingConfirmationActivity;
import com.mivevia.payments.ui.india.IndiaUPIBankAccountLinkingRetryActivity;
import com.mivevia.payments.ui.india.IndiaUPIPaymentBankSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Setting payments up: the terms, the device binding, the bank picked from the server's list and linked. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsSetupTest {
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void acceptingTheTermsAndPickingABankLinksItAndCompletesSetup() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            setup.server.addUpiBank("State Bank");
            PaymentsAccountSetupActivity terms = Robolectric.buildActivity(PaymentsAccountSetupActivity.class,
                    new Intent().putExtra("setupMode", 1)).setup().get();
            terms.findViewById(R.id.payments_accept_terms).performClick();
            PaymentsTestSetup.await(terms::isFinishing);
            IndiaUPIPaymentBankSetupActivity bankSetup = next(terms, IndiaUPIPaymentBankSetupActivity.class);
            bankSetup.findViewById(R.id.payments_setup_button).performClick();
            ListView banks = bankSetup.findViewById(R.id.payments_bank_list);
            PaymentsTestSetup.await(() -> banks.getCount() == 1);
            banks.performItemClick(null, 0, 0);
            PaymentsTestSetup.await(bankSetup::isFinishing);
            IndiaUPIBankAccountLinkingConfirmationActivity linked = next(bankSetup, IndiaUPIBankAccountLinkingConfirmationActivity.class);
            assertEquals(Collections.singleton("State Bank"), setup.server.linkedBanks());
            assertTrue(PaymentsManager.getInstance().setupState.isComplete());
            assertEquals("State Bank", PaymentsManager.getInstance().paymentMethods.getBankAccounts().get(0).getName());
            linked.findViewById(R.id.payments_linking_done).performClick();
            next(linked, PaymentSettingsActivity.class);
        }
    }

    @Test
    public void aBankTheServerRefusesToLinkLeadsToTheRetryScreen() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            PaymentSettings.getInstance().setComplete(1);
            DeviceBindingManager.getInstance().markDeviceBound();
            IndiaUPIPaymentBankSetupActivity bankSetup = Robolectric.buildActivity(IndiaUPIPaymentBankSetupActivity.class).setup().get();
            ListView banks = bankSetup.findViewById(R.id.payments_bank_list);
            PaymentsTestSetup.await(() -> bankSetup.findViewById(android.arch.persistence.a.c.c_2.qa).getVisibility() == View.GONE);
            // a bank the server doesn't offer
            ((ArrayAdapter<String>) banks.getAdapter()).add("Closed Bank");
            banks.performItemClick(null, 0, 0);
            PaymentsTestSetup.await(bankSetup::isFinishing);
            IndiaUPIBankAccountLinkingRetryActivity retry = next(bankSetup, IndiaUPIBankAccountLinkingRetryActivity.class);
            retry.findViewById(R.id.payments_linking_retry).performClick();
            next(retry, PaymentsAccountSetupActivity.class);
        }
    }
}
