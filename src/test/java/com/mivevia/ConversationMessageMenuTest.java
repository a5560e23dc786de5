/*
 * Checks the chat screen's per-message long-press menu, reusing ConversationTest's helpers to fill
 * the message database, open a Conversation and build rows. menu() long-presses a row's bubble,
 * idles so that the item dialog appears, and clicks an item by index: as these tests use them, 0
 * forwards and 1 deletes. Forwarding starts ContactPicker for a result, and the test hands a
 * "jids" list back itself through receiveResult, then opens the target chat to find the copy. Each
 * test starts on an empty database through freshDatabase.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanvedor.MediaData;
import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The chat's message menu: a long press on a message, then forward (to the chat the contact
 * picker returns) or delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationMessageMenuTest {
    @Before
    public void emptyMessageDatabase() throws Exception {
        ConversationTest.freshDatabase();
    }

    private static void menu(Conversation chat, int position, int item) {
        // The long press goes to child 0, the bubble inside the ChatRowContainer, whose handler
        // opens the menu.
        ConversationTest.row(chat, position).getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void aLongPressedMessageIsForwardedToThePickedChatOrDeleted() {
        String jid = "15550061" + com.lanvedor.plus.Utils.getServerStringID();
        String other = "15550062" + com.lanvedor.plus.Utils.getServerStringID();
        // Two incoming texts with status 0; row 0 is "first" and row 1 is "second".
        ConversationTest.store(jid, false, "M1", 0, "first");
        ConversationTest.store(jid, false, "M2", 0, "second");
        Conversation chat = ConversationTest.open(jid);

        menu(chat, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ContactPicker.class.getName(), picker.intent.getComponent().getClassName());
        // Stands in for the picker by returning an ArrayList with the one target jid, just as the
        // real picker returns its "jids" extra.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("jids", new ArrayList<>(Collections.singletonList(other))));
        Conversation target = ConversationTest.open(other);
        // The forwarded text appears as the last message of the other chat.
        assertEquals("first", target.adapter.getItem(target.adapter.getCount() - 1).getData());

        menu(chat, 1, 1);
        assertEquals(1, chat.adapter.getCount());
        // Both the live adapter and a freshly opened screen show one message left, so the delete
        // reached the database and not just the list.
        assertEquals(1, ConversationTest.open(jid).adapter.getCount());
    }

    @Test
    public void aPhotoWithoutCaptionIsForwardedAsItsFile() throws Exception {
        String jid = "15550063" + com.lanvedor.plus.Utils.getServerStringID();
        String other = "15550064" + com.lanvedor.plus.Utils.getServerStringID();
        // A three-byte file in the media directory, named after the message id, as the photo's
        // media data.
        File file = new File(FileLocator.getInstance().getMediaDirectory(), "M3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Message2 photo = new Message2(new Message2.MessageKey(jid, false, "M3"));
        // The same media type value the image-row test stores for an image.
        photo.mediaWaType = 1;
        photo.timestamp = System.currentTimeMillis();
        MediaData data = new MediaData();
        data.file = file;
        photo.mediaData = data;
        MessageStore.getInstance().addMessage(photo);
        Conversation chat = ConversationTest.open(jid);

        // Counts from the end, so that any rows before the photo do not shift the index.
        menu(chat, chat.adapter.getCount() - 1, 0);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("jids", new ArrayList<>(Collections.singletonList(other))));
        Conversation target = ConversationTest.open(other);
        Message2 sent = target.adapter.getItem(target.adapter.getCount() - 1);
        assertEquals(1, sent.mediaWaType);
        // its own copy of the file, which the upload takes on (as it does a picked image)
        assertTrue(sent.getMediaData().file.exists() && !file.equals(sent.getMediaData().file));
    }
}
