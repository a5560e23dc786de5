/*
 * Walks the payment screens of an account with a linked bank against a stub server, starting each
 * activity with Robolectric and driving it through clicks, dialogs and forwarded activity results.
 * linked prepares the server's bank and wallet and waits for the manager to load the methods. pay
 * sends a payment without any screen, and sendScreen, awaitSent and click are shared with the
 * other payment tests. Screens launched for a result do not chain by themselves: each test takes
 * the started intent, builds the next activity from it and hands its result back with
 * receiveResult.
 */
package com.mivevia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.ContactSettings;
import com.mivevia.GroupParticipants;
import com.mivevia.R;
import com.mivevia.payments.ui.GroupParticipantPickerActivity;
import com.mivevia.payments.ui.PaymentSettingsActivity;
import com.mivevia.payments.ui.PaymentTransactionDetailsActivity;
import com.mivevia.payments.ui.TransactionHistoryActivity;
import com.mivevia.payments.ui.india.IndiaUPIBankAccountDetailsActivity;
import com.mivevia.payments.ui.india.IndiaUPIChangePinActivity;
import com.mivevia.payments.ui.india.IndiaUPIDeletePaymentAccountActivity;
import com.mivevia.payments.ui.india.IndiaUPIResetPinActivity;
import com.mivevia.payments.ui.india.IndiaUPISendPaymentActivity;
import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Arrays;

/** The payment screens of a set-up account with a linked bank: settings, history, sending, the PIN, unlinking. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    /**
     * FRIEND is sendScreen's payee and also a member of the group used below.
     */
    private static final String FRIEND = "919800000002" + com.lanvedor.plus.Utils.getServerStringID();

    /**
     * Prepares the server before anything asks for methods: a linked bank, a wallet holding
     * walletBalance and setup step 2 marked complete. It then waits for a primary method to
     * appear, so callers start with the methods loaded.
     */
    static PaymentsTestSetup linked(String walletBalance) throws Exception {
        PaymentsTestSetup setup = new PaymentsTestSetup(true);
        setup.server.linkBank("State Bank");
        setup.server.setWalletBalance(walletBalance);
        PaymentSettings.getInstance().setComplete(2);
        // a new start: payments load the kept methods from the server
        PaymentsManager manager = PaymentsManager.getInstance();
        PaymentsTestSetup.await(() -> manager.paymentMethods.getPrimaryMethod() != null);
        return setup;
    }

    static void pay(String jid, String id, String amount) throws Exception {
        // Each payment gets its own message key of chat jid, true and id; pay returns once the
        // transaction has been given an id.
        Message2 message = new Message2(new Message2.MessageKey(jid, true, id));
        PaymentsManager.getInstance().sendPayment(message, new Amount(new BigDecimal(amount), 2), null, null, null);
        PaymentsTestSetup.await(() -> message.paymentTransaction.id != null);
    }

    /**
     * Presses a button on the newest dialog, then drains the main looper so the click's posted
     * work has run when click returns.
     */
    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowTheBankAndTwoRecentPaymentsAndTheHistoryOpensEachOne() throws Exception {
        try (PaymentsTestSetup setup = linked("100.00")) {
            // one chat each: the message store turns down a chat's second message (see README)
            pay("919800000003" + com.lanvedor.plus.Utils.getServerStringID(), "m1", "10");
            pay("919800000004" + com.lanvedor.plus.Utils.getServerStringID(), "m2", "20");
            pay("919800000005" + com.lanvedor.plus.Utils.getServerStringID(), "m3", "30");
            PaymentSettingsActivity settings = Robolectric.buildActivity(PaymentSettingsActivity.class).setup().get();
            ListView accounts = settings.findViewById(android.arch.persistence.a.c.c_2.mL);
            ListView recent = settings.findViewById(android.arch.persistence.a.c.c_2.t);
            // Three payments were made, but the recent list settles at two entries, while the
            // history below lists all three.
            PaymentsTestSetup.await(() -> recent.getAdapter().getCount() == 2);
            assertEquals(1, accounts.getAdapter().getCount());
            assertTrue(PaymentsManager.getInstance().initialFetchDone);
            // moreTextView only starts the history activity; the test takes that intent and builds
            // the screen itself.
            settings.moreTextView.performClick();
            Intent historyIntent = shadowOf(settings).getNextStartedActivity();
            TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class, historyIntent).setup().get();
            ListView rows = history.findViewById(android.arch.persistence.a.c.c_2.vL);
            PaymentsTestSetup.await(() -> rows.getAdapter() != null);
            assertEquals(3, rows.getAdapter().getCount());
            // populateItems lays out the rows so that getChildAt(0) returns a view to click.
            shadowOf(rows).populateItems();
            PaymentTransaction first = (PaymentTransaction) rows.getAdapter().getItem(0);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            PaymentTransactionDetailsActivity details = PaymentsSetupTest.next(history, PaymentTransactionDetailsActivity.class);
            assertFalse(details.isFinishing());
            // The amount text ending with the first row's amount ties the opened details to the
            // clicked row.
            assertTrue(((TextView) details.findViewById(R.id.payments_details_amount)).getText().toString().endsWith(first.amount.toString()));
        }
    }

    /**
     * Leaves the confirmation dialog open; callers press its positive button and then call
     * awaitSent.
     */
    static IndiaUPISendPaymentActivity sendScreen(String amount) {
        IndiaUPISendPaymentActivity send = Robolectric.buildActivity(IndiaUPISendPaymentActivity.class, new Intent().putExtra("jid", FRIEND)).setup().get();
        ((EditText) send.findViewById(R.id.payments_send_amount)).setText(amount);
        send.findViewById(R.id.payments_send_button).performClick();
        return send;
    }

    static void awaitSent(IndiaUPISendPaymentActivity send) throws Exception {
        // Waits for a showing dialog whose message contains "sent", accepts it, and requires the
        // send screen to be finishing.
        PaymentsTestSetup.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("sent"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(send.isFinishing());
    }

    @Test
    public void aPaymentIsConfirmedAndSentFromTheWallet() throws Exception {
        try (PaymentsTestSetup setup = linked("100.00")) {
            IndiaUPISendPaymentActivity send = sendScreen("40");
            click(DialogInterface.BUTTON_POSITIVE);
            awaitSent(send);
            // 100.00 minus 40 leaves 60.00.
            assertEquals("60.00", setup.server.walletBalance());
        }
    }

    @Test
    public void inAGroupTheMemberToPayIsPickedFirst() throws Exception {
        try (PaymentsTestSetup setup = linked("100.00")) {
            String group = "919800000001-1500000000@g.us";
            // Of these two members the picker lists only one, and picking it fills the receiver
            // with FRIEND.
            ContactSettings.getInstance().participants.put(group, new GroupParticipants(Arrays.asList(FRIEND, "15550000003" + com.lanvedor.plus.Utils.getServerStringID())));
            IndiaUPISendPaymentActivity send = Robolectric.buildActivity(IndiaUPISendPaymentActivity.class,
                    new Intent().putExtra("jid", group).putExtra("is_group", true)).setup().get();
            // The send screen starts the picker for a result on creation; the test builds the
            // picker from that intent and passes its result back by hand.
            Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
            GroupParticipantPickerActivity picker = Robolectric.buildActivity(GroupParticipantPickerActivity.class, pick).setup().get();
            ListView list = picker.findViewById(android.arch.persistence.a.c.c_2.iS);
            assertEquals(1, list.getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertTrue(picker.isFinishing());
            shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            assertEquals(FRIEND, ((TextView) send.findViewById(R.id.payments_send_receiver)).getText().toString());
        }
    }

    @Test
    public void fromTheSettingsTheContactToPayIsPickedFirst() throws Exception {
        try (PaymentsTestSetup setup = linked("100.00")) {
            // Registers a contacts provider so the contact picker has a row to show.
            Robolectric.setupContentProvider(com.mivevia.ChatsAreaTest.PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
            IndiaUPISendPaymentActivity send = Robolectric.buildActivity(IndiaUPISendPaymentActivity.class,
                    new Intent().putExtra("extra_from_settings", true).putExtra("is_group", false)).setup().get();
            Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
            org.robolectric.android.controller.ActivityController<com.mivevia.ContactPicker> controller = Robolectric.buildActivity(com.mivevia.ContactPicker.class, pick);
            // The calling activity is set before setup so the picker has its caller from creation
            // on.
            shadowOf(controller.get()).setCallingActivity(new android.content.ComponentName(send, IndiaUPISendPaymentActivity.class));
            com.mivevia.ContactPicker picker = controller.setup().get();
            ListView list = picker.findViewById(R.id.contact_picker_list);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            assertEquals("15550100" + com.lanvedor.plus.Utils.getServerStringID(), ((TextView) send.findViewById(R.id.payments_send_receiver)).getText().toString());
            ((EditText) send.findViewById(R.id.payments_send_amount)).setText("40");
            send.findViewById(R.id.payments_send_button).performClick();
            click(DialogInterface.BUTTON_POSITIVE);
            awaitSent(send);
            // As in the wallet payment: 100.00 minus 40 leaves 60.00.
            assertEquals("60.00", setup.server.walletBalance());
        }
    }

    @Test
    public void theMemberPickersSearchBarClosesWithItsCloseButton() throws Exception {
        try (PaymentsTestSetup setup = linked("100.00")) {
            GroupParticipantPickerActivity picker = Robolectric.buildActivity(GroupParticipantPickerActivity.class,
                    new Intent().putExtra("jid", "919800000001-1500000000@g.us")).setup().get();
            View search = picker.findViewById(android.arch.persistence.a.c.c_2.sh);
            // onSearchRequested shows the search bar; its close button hides it as INVISIBLE
            // rather than GONE.
            picker.onSearchRequested();
            assertEquals(View.VISIBLE, search.getVisibility());
            search.findViewById(android.arch.persistence.a.c.c_2.sa).performClick();
            // Advances the looper by one second so that work the close button schedules with a
            // delay has run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals(View.INVISIBLE, search.getVisibility());
        }
    }

    @Test
    public void aPaymentBeyondTheWalletIsSentAfterATopUpFromTheBank() throws Exception {
        try (PaymentsTestSetup setup = linked("30.00")) {
            IndiaUPISendPaymentActivity send = sendScreen("50");
            // At 30.00 the payment of 50 exceeds the wallet, so the first dialog mentions the
            // wallet balance; accepting it tops up from the bank, then pays.
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("wallet balance"));
            click(DialogInterface.BUTTON_POSITIVE);
            awaitSent(send);
            // A top-up of 20 brings 30.00 to 50, which the payment spends, leaving 0.00.
            assertEquals("0.00", setup.server.walletBalance());
        }
    }

    /**
     * Waits for the single linked account to be listed, lays out its row and opens the bank
     * account details screen from it.
     */
    private static IndiaUPIBankAccountDetailsActivity accountDetails(PaymentSettingsActivity settings) throws Exception {
        ListView accounts = settings.findViewById(android.arch.persistence.a.c.c_2.mL);
        PaymentsTestSetup.await(() -> accounts.getAdapter().getCount() == 1);
        shadowOf(accounts).populateItems();
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        return PaymentsSetupTest.next(settings, IndiaUPIBankAccountDetailsActivity.class);
    }

    /**
     * Opens a PIN screen from the details screen, fills the first field and the new PIN, submits
     * and accepts the confirmation; the first field is the old PIN on the change screen and the
     * card digits on the reset screen.
     */
    private static <T extends Activity> T pinScreen(IndiaUPIBankAccountDetailsActivity details, int button, Class<T> screen, String first, String pin) {
        details.findViewById(button).performClick();
        T activity = PaymentsSetupTest.next(details, screen);
        ((EditText) activity.findViewById(screen == IndiaUPIChangePinActivity.class ? R.id.payments_old_pin : R.id.payments_card_digits)).setText(first);
        ((EditText) activity.findViewById(R.id.payments_new_pin)).setText(pin);
        activity.findViewById(R.id.payments_pin_submit).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    @Test
    public void theUpiPinIsResetWithTheCardThenChangedWithTheOldPin() throws Exception {
        try (PaymentsTestSetup setup = linked("0.00")) {
            PaymentSettingsActivity settings = Robolectric.buildActivity(PaymentSettingsActivity.class).setup().get();
            IndiaUPIBankAccountDetailsActivity details = accountDetails(settings);
            IndiaUPIResetPinActivity reset = pinScreen(details, R.id.payments_account_reset_pin, IndiaUPIResetPinActivity.class, "123456", "1111");
            // The reset is done once the server holds 1111 and a result dialog shows; accepting
            // that dialog closes the reset screen.
            PaymentsTestSetup.await(() -> "1111".equals(setup.server.upiPin("State Bank")) && ShadowDialog.getLatestDialog().isShowing());
            click(DialogInterface.BUTTON_POSITIVE);
            assertTrue(reset.isFinishing());
            IndiaUPIChangePinActivity wrong = pinScreen(details, R.id.payments_account_change_pin, IndiaUPIChangePinActivity.class, "9999", "2222");
            // With the wrong old PIN 9999 the test waits until view qa is GONE, then checks that
            // the screen stays open and the server PIN is still 1111.
            PaymentsTestSetup.await(() -> wrong.findViewById(android.arch.persistence.a.c.c_2.qa).getVisibility() == View.GONE);
            assertFalse(wrong.isFinishing());
            assertEquals("1111", setup.server.upiPin("State Bank"));
            // A new change screen given the right old PIN, 1111, finishes by itself and sets the
            // PIN to 2222.
            IndiaUPIChangePinActivity change = pinScreen(details, R.id.payments_account_change_pin, IndiaUPIChangePinActivity.class, "1111", "2222");
            PaymentsTestSetup.await(change::isFinishing);
            assertEquals("2222", setup.server.upiPin("State Bank"));
        }
    }

    @Test
    public void unlinkingThePaymentAccountRemovesTheBankAndClosesTheSettings() throws Exception {
        try (PaymentsTestSetup setup = linked("0.00")) {
            PaymentSettingsActivity settings = Robolectric.buildActivity(PaymentSettingsActivity.class).setup().get();
            IndiaUPIBankAccountDetailsActivity details = accountDetails(settings);
            details.findViewById(R.id.payments_account_unlink).performClick();
            // Accepting the unlink confirmation starts the delete screen for a result, and the
            // test builds that screen from the intent.
            click(DialogInterface.BUTTON_POSITIVE);
            Intent deleteIntent = shadowOf(details).getNextStartedActivityForResult().intent;
            IndiaUPIDeletePaymentAccountActivity delete = Robolectric.buildActivity(IndiaUPIDeletePaymentAccountActivity.class, deleteIntent).setup().get();
            // By the time the delete screen finishes, the bank is gone at the server, the local
            // methods are empty and setup step 2 is no longer complete.
            PaymentsTestSetup.await(delete::isFinishing);
            assertTrue(setup.server.linkedBanks().isEmpty());
            assertTrue(PaymentsManager.getInstance().paymentMethods.getMethods().isEmpty());
            assertFalse(PaymentsManager.getInstance().setupState.isComplete(2));
            // Results are forwarded by hand up the chain, from delete to details to settings, and
            // each forwarded result makes the receiving screen finish.
            shadowOf(details).receiveResult(deleteIntent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
            assertTrue(details.isFinishing());
            // Peeking first turns a missing started activity into a null that assertNotNull
            // reports, instead of failing while reading the intent of a missing result.
            Intent detailsIntent = shadowOf(settings).peekNextStartedActivityForResult() == null ? null : shadowOf(settings).getNextStartedActivityForResult().intent;
            assertNotNull(detailsIntent);
            shadowOf(settings).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
            assertTrue(settings.isFinishing());
        }
    }
}
