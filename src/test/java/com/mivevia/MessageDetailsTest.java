/*
 * Checks the message info screen. It opens from the ticks of a sent group message, refreshes when
 * the status changes, and its recipient row opens that recipient's chat. The test stores the
 * message through ConversationTest's helpers and taps the last row's status view. It then builds
 * the started MessageDetailsActivity, changes the message's status and receipts, and notifies.
 * Finally it taps the first row of the recipient list.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.data.DatabaseHelper;
import com.mivevia.data.MessageNotifier;
import com.mivevia.data.ReceiptStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The message's info screen: opened by a tap on a sent message's ticks, refreshed when the
 * message's status changes, its recipient's row opening the chat with them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailsTest {
    @Before
    public void emptyMessageDatabase() throws Exception {
        // Each test starts from an empty messages table, so the stored "D1" is the only message in
        // the chat.
        ConversationTest.freshDatabase();
    }

    @Test
    public void theTicksOpenTheInfoThatFollowsTheReceipts() {
        String group = "15550070-1@g.us";
        String member = "15550071" + com.lanvedor.plus.Utils.getServerStringID();
        // The message is stored as from me with status 4. The assertions show that status 4
        // displays as sent and status 5 as delivered.
        ConversationTest.store(group, true, "D1", 4, "hello all");
        Conversation chat = ConversationTest.open(group);
        // The stored message is the chat's last row.
        ConversationTest.row(chat, chat.adapter.getCount() - 1).findViewById(R.id.conversation_row_status).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), opened.getComponent().getClassName());
        MessageDetailsActivity info = Robolectric.buildActivity(MessageDetailsActivity.class, opened).setup().get();
        TextView status = (TextView) info.findViewById(R.id.message_details_status);
        assertEquals("message_details_sent", status.getText().toString());

        // The status changes in three places before the notification: the database row, the
        // in-memory message and the receipt store. The refresh reads these, so all three must be
        // written before notifyMessageChanged.
        ContentValues delivered = new ContentValues();
        delivered.put("status", 5);
        DatabaseHelper.getInstance().getWritableDatabase().update("messages", delivered, "key_id=?", new String[]{"D1"});
        info.message.status = 5;
        // The member gets a receipt with timestamp 1000L. That receipt is what puts the member
        // into the details list tapped below.
        ReceiptStore.getInstance().saveReceipts(Collections.singletonMap(member, 1000L), info.message.key);
        MessageNotifier.getInstance().notifyMessageChanged(info.message, 5);
        // The refresh is posted to the main looper, so the status text only changes after the
        // looper idles.
        ShadowLooper.idleMainLooper();
        assertEquals("message_details_delivered", status.getText().toString());

        ListView list = (ListView) info.findViewById(R.id.message_details_list);
        // Gives the list a size before a row is built and clicked.
        list.layout(0, 0, 480, 800);
        list.getAdapter().getView(0, null, list).performClick();
        // Row 0 is the member, and tapping it must start an activity with the member's jid in the
        // "jid" extra.
        assertEquals(member, shadowOf(info).getNextStartedActivity().getStringExtra("jid"));
    }
}
