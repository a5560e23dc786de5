package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The chat's call button asks first; the OK counts the question and hands the call on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallConfirmationTest {

    @org.junit.Before
    public void emptyMessageDatabase() throws Exception {
        ConversationTest.freshDatabase();
    }

    @Test
    public void aCallIsConfirmedCountedAndHandedToTheCallHelper() {
        Conversation chat = ConversationTest.open("15550050@s.whatsapp.net");
        chat.findViewById(R.id.conversation_video_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Conversation.CallConfirmationDialogFragment confirm = (Conversation.CallConfirmationDialogFragment) chat.getFragmentManager().findFragmentByTag("call");
        int before = confirm.settings.sharedPreferences.getInt("call_confirmation_dialog_count", 0);
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("conversation_call_confirm +15550050", shadowOf(question).getMessage().toString());

        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, confirm.settings.sharedPreferences.getInt("call_confirmation_dialog_count", 0));
        assertNotSame(question, ShadowAlertDialog.getLatestDialog());
        assertEquals("open_chat 15550050@s.whatsapp.net", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
