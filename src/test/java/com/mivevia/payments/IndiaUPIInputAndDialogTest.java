/*
 * Covers two UPI screens under Robolectric with a PaymentsTestSetup stub server: the send screen's
 * emoji popup with its search field, and the change-PIN screen's refusal dialog. refusal drives a
 * change-PIN attempt whose old PIN the server does not hold, up to the error dialog. The second
 * test calls refusal three times to try each of the dialog's exits. Idling the main looper after
 * each button lets posted dialog work run before the assertions.
 */
package com.mivevia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.mivevia.R;
import com.mivevia.payments.ui.india.IndiaUPIChangePinActivity;
import com.mivevia.payments.ui.india.IndiaUPISendPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The send screen's emoji popup and the change-PIN screen's error dialog. */
@RunWith(RobolectricTestRunner.class)
public class IndiaUPIInputAndDialogTest {
    @Test
    public void dismissingTheSendScreensEmojiPopupClosesTheSearchAndResetsTheSoftInput() throws Exception {
        try (PaymentsTestSetup setup = new PaymentsTestSetup(true)) {
            IndiaUPISendPaymentActivity send = Robolectric.buildActivity(IndiaUPISendPaymentActivity.class,
                    new Intent().putExtra("jid", "919800000002" + com.lanvedor.plus.Utils.getServerStringID())).setup().get();
            send.findViewById(R.id.payments_send_emoji).performClick();
            assertTrue(send.emojiPopup.isShowing());
            send.emojiPopup.picker.view.findViewById(R.id.emoji_picker_search).performClick();
            View search = send.findViewById(R.id.payments_send_emoji_search);
            assertEquals(View.VISIBLE, search.getVisibility());
            // Setting a visible soft-input state first makes the reset to
            // SOFT_INPUT_STATE_UNCHANGED on dismiss observable.
            send.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // From showing, two toggles end with the popup hidden, and hiding it must also hide
            // the search field.
            send.emojiPopup.toggle();
            send.emojiPopup.toggle();
            assertFalse(send.emojiPopup.isShowing());
            assertEquals(View.GONE, search.getVisibility());
            assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED, send.getWindow().getAttributes().softInputMode);
        }
    }

    /** Submits a wrong old PIN and confirms; returns the refusal's dialog once it shows. */
    private static AlertDialog refusal(IndiaUPIChangePinActivity change) throws Exception {
        ((EditText) change.findViewById(R.id.payments_old_pin)).setText("9999");
        ((EditText) change.findViewById(R.id.payments_new_pin)).setText("2222");
        change.findViewById(R.id.payments_pin_submit).performClick();
        // The first dialog is the confirmation; refusal waits for a different dialog to show, so
        // it never returns the confirmation itself.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentsTestSetup.await(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(confirm, ShadowDialog.getLatestDialog());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRefusedPinChangeIsTriedAgainKeptOnCancelOrClosesTheScreen() throws Exception {
        try (PaymentsTestSetup setup = PaymentScreensTest.linked("0.00")) {
            IndiaUPIChangePinActivity change = Robolectric.buildActivity(IndiaUPIChangePinActivity.class,
                    new Intent().putExtra("extra_bank_account", (android.os.Parcelable) PaymentsManager.getInstance().paymentMethods.getBankAccounts().get(0))).setup().get();
            EditText oldPin = change.findViewById(R.id.payments_old_pin);
            // Retry: the positive button clears the old PIN field for a new attempt.
            refusal(change).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", oldPin.getText().toString());
            AlertDialog dialog = refusal(change);
            // Cancelling keeps the typed old PIN, and the next refusal opens a new dialog
            // instance.
            dialog.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("9999", oldPin.getText().toString());
            assertNotSame(dialog, refusal(change));
            assertFalse(change.isFinishing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(change.isFinishing());
            assertEquals(null, setup.server.upiPin("State Bank"));
        }
    }
}
