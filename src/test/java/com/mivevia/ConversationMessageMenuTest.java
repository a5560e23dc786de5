package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
}
