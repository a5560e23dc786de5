/*
 * Robolectric tests of the Conversation screen's two ways of starting a call. In the first, the
 * video-call button shows a dialog fragment tagged "call", and its positive button both raises a
 * counter in the fragment's shared preferences and leads to a dialog whose message is "open_chat "
 * plus the jid. In the second, a call row is written straight into the messages table and tapped,
 * and its action dialog opens ContactInfo through the neutral button or reaches the same
 * "open_chat" dialog through the positive one.
 */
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
        // Runs before every test, so the second test's inserted call is the only message and can
        // be read as row 0.
        ConversationTest.freshDatabase();
    }

    @Test
    public void aCallIsConfirmedCountedAndHandedToTheCallHelper() {
        Conversation chat = ConversationTest.open("15550050" + com.lanvedor.plus.Utils.getServerStringID());
        chat.findViewById(R.id.conversation_video_call).performClick();
        // Idling the main looper runs the work the click posted, so the fragment is committed and
        // its dialog is showing before the lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        Conversation.CallConfirmationDialogFragment confirm = (Conversation.CallConfirmationDialogFragment) chat.getFragmentManager().findFragmentByTag("call");
        // The count is read before confirming, so the later assertion checks a rise of exactly
        // one, whatever value the preferences start with.
        int before = confirm.settings.sharedPreferences.getInt("call_confirmation_dialog_count", 0);
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation shows the number with a leading "+" and without the jid's suffix:
        // 15550050 plus the suffix is shown as +15550050.
        assertEquals("conversation_call_confirm +15550050", shadowOf(question).getMessage().toString());

        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, confirm.settings.sharedPreferences.getInt("call_confirmation_dialog_count", 0));
        // assertNotSame proves a new dialog appeared after the click, so the message check below
        // reads the hand-off dialog and not the confirmation.
        assertNotSame(question, ShadowAlertDialog.getLatestDialog());
        assertEquals("open_chat 15550050" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aTapOnACallRowCallsBackOrOpensTheContact() {
        String jid = "15550051" + com.lanvedor.plus.Utils.getServerStringID();
        android.content.ContentValues call = new android.content.ContentValues();
        call.put("key_remote_jid", jid);
        call.put("key_from_me", 0);
        call.put("key_id", "C1");
        call.put("media_wa_type", 8);
        call.put("media_duration", 1);
        // The row is written straight into the messages table with raw column values, so the chat
        // loads it from the database just as it would any stored call.
        com.mivevia.data.DatabaseHelper.getInstance().getWritableDatabase().insertOrThrow("messages", null, call);
        Conversation chat = ConversationTest.open(jid);
        // The click goes to the row's first child, not to the row view itself.
        ConversationTest.row(chat, 0).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog actions = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("conversation_video_call", actions.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        actions.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ContactInfo.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // The action dialog is opened a second time because the neutral click dismissed the first
        // one. The next assertion reads "open_chat" straight after the positive click, so a
        // call-back from a row reaches the hand-off without the confirmation shown for the toolbar
        // button.
        ConversationTest.row(chat, 0).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("open_chat " + jid, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
