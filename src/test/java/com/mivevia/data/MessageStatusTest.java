/*
 * Checks that a message's status only moves forward. A server receipt moves a sent message from 1
 * to 4; a later update to 13 applies, and a following update to 5 is dropped without a callback.
 * For a group, the message status follows the least advanced recipient: it stays at 5 while one
 * recipient has only delivered, and becomes 13 once both have read. storedStatus reads the
 * database copy, proving each change was written and not only set on the object.
 */
package com.mivevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.util.ResultCallback;
import com.mivevia.ContactSettings;
import com.mivevia.GroupParticipants;
import com.mivevia.protocol.Message2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message's status and receipts move forward only (MessageStatusUpdater, the server's receipt).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStatusTest {
    private static final String JID = "15550100" + com.lanvedor.plus.Utils.getServerStringID();
    private static final String GROUP = "15550100-1400000000@g.us";

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    private static Message2 sent(String jid, String id) {
        Message2 m = new Message2(new Message2.MessageKey(jid, true, id));
        m.setData("out");
        m.timestamp = 1000L;
        m.status = 1;
        return m;
    }

    /**
     * Evicts the repository's copy and the chat's cached last message, so getMessageByKey must
     * read the row from the database.
     */
    private static int storedStatus(Message2 m) {
        MessageRepository2.getInstance().evict(m.key);
        ChatCache.INSTANCE.chats.get(m.key.remoteJid).lastMessage = null;
        return MessageStore.getInstance().getMessageByKey(m.key).status;
    }

    @Test
    public void statusMovesForwardAndNeverBack() throws Exception {
        MessageStore store = MessageStore.getInstance();
        Message2 m = sent(JID, "U1");
        store.addMessage(m);
        store.postReceivedByServer(m.key, 1, 2000L, null);
        // Waits for the store's handler so the receipt is applied before m.status is read; the
        // same Message2 instance is updated.
        StoreTestSupport.drain(store.handler);
        assertEquals(4, m.status);

        final List<Message2> updated = new ArrayList<>();
        ResultCallback<Message2> callback = new ResultCallback<Message2>() {
            @Override
            public void onResult(Message2 result) {
                updated.add(result);
            }
        };
        MessageStatusUpdater updater = MessageStatusUpdater.getInstance();
        updater.updateStatusAsync(m.key, 13, callback);
        StoreTestSupport.drain(updater.handler);
        // delivered (5) comes after read (13): it is ignored
        updater.updateStatusAsync(m.key, 5, callback);
        StoreTestSupport.drain(updater.handler);
        // Only the move to 13 reached the callback; the dropped update produced none.
        assertEquals(1, updated.size());
        assertEquals(13, storedStatus(m));
    }

    @Test
    public void groupMessageIsReadOnceEveryRecipientReadIt() throws Exception {
        MessageStore store = MessageStore.getInstance();
        ContactSettings.getInstance().participants.put(GROUP, new GroupParticipants(Arrays.asList(
                "15550100" + com.lanvedor.plus.Utils.getServerStringID(), "15550101" + com.lanvedor.plus.Utils.getServerStringID(), "15550102" + com.lanvedor.plus.Utils.getServerStringID())));
        Message2 m = sent(GROUP, "G1");
        store.addMessage(m);
        assertEquals("the user aside", 2, m.recipientCount);
        final List<MessageStatusUpdater.StatusChange> changes = new ArrayList<>();
        ResultCallback<MessageStatusUpdater.StatusChange> callback = new ResultCallback<MessageStatusUpdater.StatusChange>() {
            @Override
            public void onResult(MessageStatusUpdater.StatusChange change) {
                changes.add(change);
            }
        };
        MessageStatusUpdater updater = MessageStatusUpdater.getInstance();
        // Each receipt names one recipient and a timestamp: 101 has read (13), while 102 has only
        // delivered (5).
        updater.updateTargetStatusAsync(m.key, "15550101" + com.lanvedor.plus.Utils.getServerStringID(), 13, 3000L, callback);
        updater.updateTargetStatusAsync(m.key, "15550102" + com.lanvedor.plus.Utils.getServerStringID(), 5, 3001L, callback);
        StoreTestSupport.drain(updater.handler);
        assertEquals("both have it: delivered", 5, m.status);
        // Once 102 also reads, every recipient is at 13, so the message itself moves to 13.
        updater.updateTargetStatusAsync(m.key, "15550102" + com.lanvedor.plus.Utils.getServerStringID(), 13, 3002L, callback);
        StoreTestSupport.drain(updater.handler);
        assertEquals(13, m.status);
        assertEquals(13, storedStatus(m));
        assertTrue(changes.size() >= 2);
    }
}
