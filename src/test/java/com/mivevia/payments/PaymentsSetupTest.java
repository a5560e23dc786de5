/*
 * Drives the payment setup screens with Robolectric, while the server object supplies the banks
 * and accounts. Each screen is built from the Intent the previous one started, through next, so
 * the tests carry the same extras the app passes. The tests walk the full chain of terms, bank
 * setup, bank picker, account picker, PIN education, confirmation and settings. They also cover
 * device binding that fails three times on one route, binding cleared when the server refuses
 * accounts, the bank search, and an account the server does not hold. pick and name get row views
 * from the adapter rather than from the laid-out list.
 */
package com.mivevia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.R;
import com.mivevia.payments.ui.PaymentSettingsActivity;
import com.mivevia.payments.ui.PaymentsAccountSetupActivity;
import com.mivevia.payments.ui.india.IndiaUPIBankAccountLinkingConfirmationActivity;
import com.mivevia.payments.ui.india.IndiaUPIBankAccountLinkingRetryActivity;
import com.mivevia.payments.ui.india.IndiaUPIBankAccountPickerActivity;
import com.mivevia.payments.ui.india.IndiaUPIBankPickerActivity;
import com.mivevia.payments.ui.india.IndiaUPIPaymentBankSetupActivity;
import com.mivevia.payments.ui.india.IndiaUPIPinSetupEducationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** Setting payments up: the terms, the device binding, the bank picked from the server's list, its account picked and linked. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsSetupTest {
    /**
     * Takes the Intent that was started last from the shadow, asserts its target class, and builds
     * and sets up that activity with it. If nothing was started, getComponent is called on null
     * and the test fails there.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps a row of the list (a row view as the list makes it). */
    static void pick(ListView list, int position) {
        // A row made by the adapter lets the click work without a layout pass. The position is
        // also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String name(ListView banks, int position) {
        // Asks the adapter for a fresh row each time, so the name read never depends on a recycled
        // view.
        View row = banks.getAdapter().getView(position, null, banks);
        return ((TextView) row.findViewById(android.arch.persistence.a.c.c_2.ak)).getText().toString();
    }

    /** The bank picker in setup, on these banks (code, name, ...). */
    static IndiaUPIBankPickerActivity bankPicker(String... codesAndNames) {
        // Arguments are read two at a time as code then name. An odd count makes codesAndNames[i +
        // 1] throw on the last code.
        ArrayList<BankAccount> banks = new ArrayList<>();
        for (int i = 0; i < codesAndNames.length; i += 2) {
            BankAccount bank = new BankAccount();
            bank.bankCode = codesAndNames[i];
            bank.bankName = codesAndNames[i + 1];
            banks.add(bank);
        }
        // With "inSetup" true the picker behaves as a step of setup. The verify test relies on
        // this when a fresh picker starts binding again.
        return Robolectric.buildActivity(IndiaUPIBankPickerActivity.class, new Intent().putParcelableArrayListExtra("banks_list_extra", banks)
                .putExtra("inSetup", true)).setup().get();
    }

    @Test
    public void acceptingTheTermsAndPickingABankAndAccountLinksItAndCompletesSetup() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            // The server holds two banks. The first has two accounts and the second has one, so
            // the picker shows 2 rows and picking row 0 leads to 2 accounts.
            setup.server.addUpiBank("SBIN", "State Bank", null);
            setup.server.addUpiBank("UBIN", "Union Bank", null);
            setup.server.addUpiAccount("SBIN", "1234567890");
            setup.server.addUpiAccount("SBIN", "5550001111");
            setup.server.addUpiAccount("UBIN", "9990001111");
            PaymentsAccountSetupActivity terms = Robolectric.buildActivity(PaymentsAccountSetupActivity.class,
                    new Intent().putExtra("setupMode", 1)).setup().get();
            terms.findViewById(R.id.payments_accept_terms).performClick();
            // Accepting the terms finishes asynchronously, so the test waits for isFinishing
            // before it looks for the started activity.
            PaymentsTestSetup.await(terms::isFinishing);
            IndiaUPIPaymentBankSetupActivity bankSetup = next(terms, IndiaUPIPaymentBankSetupActivity.class);
            bankSetup.findViewById(R.id.payments_setup_button).performClick();
            PaymentsTestSetup.await(bankSetup::isFinishing);
            IndiaUPIBankPickerActivity bankPicker = next(bankSetup, IndiaUPIBankPickerActivity.class);
            ListView banks = bankPicker.findViewById(android.arch.persistence.a.c.c_2.al);
            assertEquals(2, banks.getCount());
            pick(banks, 0);
            PaymentsTestSetup.await(bankPicker::isFinishing);
            IndiaUPIBankAccountPickerActivity accountPicker = next(bankPicker, IndiaUPIBankAccountPickerActivity.class);
            ListView accounts = accountPicker.findViewById(R.id.payments_account_list);
            assertEquals(2, accounts.getCount());
            // Row 1 is the second account added for the first bank, "5550001111", which is the
            // account checked below.
            pick(accounts, 1);
            PaymentsTestSetup.await(() -> PaymentsManager.getInstance().setupState.isComplete());
            // Only the bank that was picked becomes linked on the server, not the second one it
            // offered.
            assertEquals(Collections.singleton("State Bank"), setup.server.linkedBanks());
            assertTrue(PaymentsManager.getInstance().setupState.isComplete());
            BankAccount linkedAccount = PaymentsManager.getInstance().paymentMethods.getBankAccounts().get(0);
            assertEquals("5550001111", linkedAccount.getAccountNumber());
            // the account has no UPI PIN yet: the education comes before the confirmation
            Intent educationIntent = shadowOf(accountPicker).getNextStartedActivityForResult().intent;
            IndiaUPIPinSetupEducationActivity education = Robolectric.buildActivity(IndiaUPIPinSetupEducationActivity.class, educationIntent).setup().get();
            education.findViewById(R.id.payments_pin_education_done).performClick();
            assertTrue(education.isFinishing());
            // Handing the education's result back to the account picker is what makes it start the
            // confirmation screen that next expects.
            shadowOf(accountPicker).receiveResult(educationIntent, shadowOf(education).getResultCode(), null);
            IndiaUPIBankAccountLinkingConfirmationActivity linked = next(accountPicker, IndiaUPIBankAccountLinkingConfirmationActivity.class);
            linked.findViewById(R.id.payments_linking_done).performClick();
            next(linked, PaymentSettingsActivity.class);
        }
    }

    @Test
    public void verifyBindsInThePickerWhereARefusalThreeTimesMovesToTheNextRouteAndTheBankPickedToTheRetryScreen() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            // The first entry of PaymentsConfig.ENTRIES is down, so every binding over it fails
            // until entryIndex moves on.
            setup.server.takeBindingRouteDown(PaymentsConfig.ENTRIES[0]);
            setup.server.addUpiBank("SBIN", "State Bank", null);
            // the bank setup's Verify leads to the bank picker, which binds
            IndiaUPIPaymentBankSetupActivity bankSetup = Robolectric.buildActivity(IndiaUPIPaymentBankSetupActivity.class, new Intent().putExtra("inSetup", true)).setup().get();
            bankSetup.findViewById(R.id.payments_setup_button).performClick();
            PaymentsTestSetup.await(bankSetup::isFinishing);
            IndiaUPIBankPickerActivity bankPicker = next(bankSetup, IndiaUPIBankPickerActivity.class);
            PaymentStates states = PaymentsConfig.INSTANCE.states;
            // a binding tried again waits a second
            for (int i = 0; i < 250 && PaymentsConfig.INSTANCE.entryIndex == 0; i++) {
                // Each round sleeps 20 ms and advances the main looper by 200 ms, so a retry that
                // waits a second runs after five rounds. The loop ends once entryIndex leaves 0,
                // or after 250 rounds.
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            }
            // The three refusals on the first route are counted under "upi-bind-device" before the
            // move.
            assertEquals(3, states.getFailureCount("upi-bind-device"));
            assertFalse(DeviceBindingManager.getInstance().isDeviceBound());
            // Picking a bank while the device is not bound starts the retry screen instead of the
            // account picker.
            pick(bankPicker.findViewById(android.arch.persistence.a.c.c_2.al), 0);
            Intent retry = shadowOf(bankPicker).getNextStartedActivity();
            assertEquals(IndiaUPIBankAccountLinkingRetryActivity.class.getName(), retry.getComponent().getClassName());
            assertEquals(android.arch.persistence.room.a_2.eT, retry.getIntExtra("error", 0));
            // The retry screen is told of the binding failure through the "error" and "error_type"
            // extras.
            assertEquals(3, retry.getIntExtra("error_type", 0));
            // Moving to the next route clears the failed state, so the next attempt is not
            // blocked.
            assertFalse(states.hasFailed("upi-bind-device"));
            // the next try binds over the next route
            bankPicker("SBIN", "State Bank");
            PaymentsTestSetup.await(DeviceBindingManager.getInstance()::isDeviceBound);
            assertTrue(DeviceBindingManager.getInstance().isDeviceBound());
        }
    }

    @Test
    public void accountsAskedForWithoutTheServersBindingSendBackToTheBinding() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            setup.server.addUpiBank("SBIN", "State Bank", null);
            // Only the local flag is set, and the server never bound this device, so its account
            // request is refused.
            DeviceBindingManager.getInstance().markDeviceBound();
            IndiaUPIBankPickerActivity bankPicker = bankPicker("SBIN", "State Bank");
            pick(bankPicker.findViewById(android.arch.persistence.a.c.c_2.al), 0);
            PaymentsTestSetup.await(bankPicker::isFinishing);
            // That refusal clears the local flag and returns the user to bank setup at setupState
            // 0.
            assertFalse(DeviceBindingManager.getInstance().isDeviceBound());
            IndiaUPIPaymentBankSetupActivity bankSetup = next(bankPicker, IndiaUPIPaymentBankSetupActivity.class);
            assertEquals(0, bankSetup.setupState);
        }
    }

    @Test
    public void theSearchListsTheBanksWithANameWordStartingWithEachWordAndItsCloseListsAllAgain() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            // Marked bound so that opening the picker does not start a binding, and the list stays
            // the three banks passed in.
            DeviceBindingManager.getInstance().markDeviceBound();
            IndiaUPIBankPickerActivity bankPicker = bankPicker("SBIN", "State Bank of India", "UBIN", "Union Bank", "IDIB", "Indian Bank");
            ListView banks = bankPicker.findViewById(android.arch.persistence.a.c.c_2.al);
            bankPicker.onSearchRequested();
            ((android.support.v7.widget.SearchView) bankPicker.findViewById(android.arch.persistence.a.c.c_2.sn)).setQuery("ind ban", false);
            PaymentsTestSetup.await(() -> banks.getCount() == 2);
            assertEquals("State Bank of India", name(banks, 0));
            assertEquals("Indian Bank", name(banks, 1));
            // Closing the search brings back all three banks.
            bankPicker.findViewById(android.arch.persistence.a.c.c_2.sa).performClick();
            PaymentsTestSetup.await(() -> banks.getCount() == 3);
            assertEquals(3, banks.getCount());
        }
    }

    @Test
    public void anAccountTheServerDoesntHoldIsNotLinkedAndLeadsToTheRetryScreen() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            setup.server.addUpiBank("SBIN", "State Bank", null);
            android.os.Bundle binding = new android.os.Bundle();
            binding.putString("action", "bind-device");
            PaymentsTestSetup.Callback bound = new PaymentsTestSetup.Callback();
            // Binding through the manager binds on the server too, so an account request from this
            // device is accepted.
            PaymentsManager.getInstance().sendCountrySpecificOperation(binding, true, bound);
            PaymentsTestSetup.await(() -> bound.result != null);
            // This account was never added with addUpiAccount, so the server does not hold it.
            BankAccount account = new BankAccount();
            account.bankCode = "SBIN";
            account.accountNumber = "1234567890";
            IndiaUPIBankAccountPickerActivity accountPicker = Robolectric.buildActivity(IndiaUPIBankAccountPickerActivity.class,
                    new Intent().putParcelableArrayListExtra("accounts_list_extra", new ArrayList<>(Collections.singletonList(account)))).setup().get();
            pick(accountPicker.findViewById(R.id.payments_account_list), 0);
            PaymentsTestSetup.await(accountPicker::isFinishing);
            IndiaUPIBankAccountLinkingRetryActivity retry = next(accountPicker, IndiaUPIBankAccountLinkingRetryActivity.class);
            // The failed link leaves no bank linked on the server.
            assertTrue(setup.server.linkedBanks().isEmpty());
            retry.findViewById(R.id.payments_linking_retry).performClick();
            // Retrying from here goes back to the account setup screen, not to the bank picker.
            next(retry, PaymentsAccountSetupActivity.class);
        }
    }
}
