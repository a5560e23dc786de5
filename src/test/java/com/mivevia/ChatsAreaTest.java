package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatsAreaTest {

    @Test
    public void aboutShowsTheVersionAndOpensLicenses() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("a__e_m", ((TextView) about.findViewById(android.arch.persistence.a.c.c_2.ww)).getText().toString());
        about.findViewById(android.arch.persistence.a.c.c_2.b).performClick();
        assertEquals(Licenses.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAccountCarriesTheReasonToTheConfirmationWhichForgetsTheAccount() {
        DeleteAccountFeedback feedback = Robolectric.buildActivity(DeleteAccountFeedback.class).setup().get();
        RadioGroup reasons = (RadioGroup) feedback.findViewById(R.id.delete_account_reasons);
        reasons.check(reasons.getChildAt(1).getId());
        ((EditText) feedback.findViewById(R.id.delete_account_comments)).setText("bye");
        feedback.findViewById(R.id.delete_account_submit).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(DeleteAccountConfirmation.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("deleteReason", -1));
        assertEquals("bye", next.getStringExtra("additionalComments"));

        JidRegistry.getInstance().me = new Me("1", "555", "1555@s.whatsapp.net", "me");
        DeleteAccountConfirmation confirmation = Robolectric.buildActivity(DeleteAccountConfirmation.class, next).setup().get();
        assertEquals("1555", ((TextView) confirmation.findViewById(R.id.delete_account_number)).getText().toString());
        confirmation.findViewById(R.id.delete_account_confirm).performClick();
        assertNull(JidRegistry.getInstance().me);
        assertEquals(Main.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
    }
}
