package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.mivevia.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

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
        ConversationTest.row(chat, position).getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void aLongPressedMessageIsForwardedToThePickedChatOrDeleted() {
        String jid = "15550061" + com.lanvedor.plus.Utils.getServerStringID();
        String other = "15550062" + com.lanvedor.plus.Utils.getServerStringID();
        ConversationTest.store(jid, false, "M1", 0, "first");
        ConversationTest.store(jid, false, "M2", 0, "second");
        Conversation chat = ConversationTest.open(jid);

        menu(chat, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ContactPicker.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("jids", new ArrayList<>(Collections.singletonList(other))));
        Conversation target = ConversationTest.open(other);
        assertEquals("first", target.adapter.getItem(target.adapter.getCount() - 1).getData());

        menu(chat, 1, 1);
        assertEquals(1, chat.adapter.getCount());
        assertEquals(1, ConversationTest.open(jid).adapter.getCount());
    }

    @Test
    public void aMediaMessageWithoutCaptionForwardsNothing() {
        String jid = "15550063@s.whatsapp.net";
        String other = "15550064@s.whatsapp.net";
        ContentValues row = new ContentValues();
        row.put("key_remote_jid", jid);
        row.put("key_from_me", 0);
        row.put("key_id", "M3");
        row.put("media_wa_type", 1);
        row.put("raw_data", new byte[]{1});
        DatabaseHelper.getInstance().getWritableDatabase().insertOrThrow("messages", null, row);
        Conversation chat = ConversationTest.open(jid);

        menu(chat, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("jids", new ArrayList<>(Collections.singletonList(other))));
        assertEquals(0, ConversationTest.open(other).adapter.getCount());
    }
}
