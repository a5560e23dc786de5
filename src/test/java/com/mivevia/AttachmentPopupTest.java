/*
 * Tests which choices the chat's attachment popup shows in ordinary, payment-country and group
 * chats, and what three choices do. The camera choice starts CameraActivity; the contact and audio
 * choices turn picker results into sent messages. Each test starts from a fresh database and opens
 * a chat through ConversationTest.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.persistence.a.c;
import android.os.Looper;
import android.view.View;

import com.mivevia.payments.PaymentsManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat's attach button opens its popup of choices; a choice does its job and closes the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentPopupTest {

    /** The attach button, then one of its popup's choices. */
    public static void attach(Conversation chat, int choice) {
        chat.findViewById(R.id.conversation_attach).performClick();
        chat.attachmentPopup.getContentView().findViewById(choice).performClick();
    }

    @Test
    public void theAttachButtonOpensThePopupWhoseCameraChoiceTakesAPhotoAndClosesIt() throws Exception {
        ConversationTest.freshDatabase();
        Conversation chat = ConversationTest.open("15550101" + com.lanvedor.plus.Utils.getServerStringID());
        chat.findViewById(R.id.conversation_attach).performClick();
        assertTrue(chat.attachmentPopup.isShowing());
        View choices = chat.attachmentPopup.getContentView();
        // In an ordinary chat pb is shown and pk hidden; the payments test below flips both.
        assertEquals(View.VISIBLE, choices.findViewById(c.c_2.pb).getVisibility());
        assertEquals(View.GONE, choices.findViewById(c.c_2.pk).getVisibility());

        // ph starts CameraActivity; the popup closes on a delay, so the looper is advanced 300 ms
        // before the check.
        choices.findViewById(c.c_2.ph).performClick();
        assertEquals(com.mivevia.camera.CameraActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(chat.attachmentPopup.isShowing());
    }

    @Test
    public void aPaymentsUserInAPaymentCountryGetsThePaymentChoice() throws Exception {
        ConversationTest.freshDatabase();
        PaymentsManager payments = PaymentsManager.getInstance();
        // Both flags are static and shared by every test, hence the reset in finally.
        payments.enabled = true;
        AppSettings.paymentsEnabled = true;
        try {
            // A one-to-one chat with a number starting 91 hides pb and shows pk; the group chat
            // below, with the same prefix, still hides pk.
            View choices = ConversationTest.open("919876543210" + com.lanvedor.plus.Utils.getServerStringID()).attachmentPopup.getContentView();
            assertEquals(View.GONE, choices.findViewById(c.c_2.pb).getVisibility());
            assertEquals(View.VISIBLE, choices.findViewById(c.c_2.pk).getVisibility());
            View group = ConversationTest.open("91987-1600@g.us").attachmentPopup.getContentView();
            assertEquals(View.GONE, group.findViewById(c.c_2.pk).getVisibility());
        } finally {
            payments.enabled = false;
            AppSettings.paymentsEnabled = false;
        }
    }
    @Test
    public void theAudioAndContactChoicesSendWhatThePhonesPickersReturn() throws Exception {
        ConversationTest.freshDatabase();
        // Registers ChatsAreaTest's contacts provider under the contacts authority, so the picked
        // URI resolves to its row.
        org.robolectric.Robolectric.setupContentProvider(ChatsAreaTest.PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
        Conversation chat = ConversationTest.open("15550101" + com.lanvedor.plus.Utils.getServerStringID());
        attach(chat, c.c_2.pd);
        android.content.Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        // Returns the picker's URI plus row id 1; the chat reads that row and sends its name and
        // number as the last message.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.withAppendedPath(pick.getData(), "1")));
        assertEquals("Ann +1 555-0100", chat.messages.get(chat.messages.size() - 1).getData());

        attach(chat, c.c_2.pb);
        pick = shadowOf(chat).getNextStartedActivity();
        assertEquals("audio/*", pick.getType());
        // A cancelled pick sends nothing, so the contact message is still the only one.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(1, chat.messages.size());
        java.io.File clip = new java.io.File(chat.getCacheDir(), "clip.ogg");
        // An empty file in the cache dir is enough to give the picker result a real file to point
        // at.
        new java.io.FileOutputStream(clip).close();
        attach(chat, c.c_2.pb);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(clip)));
        // Index 1 is the message sent after the contact.
        assertEquals(2, chat.messages.get(1).mediaWaType);
    }
}
