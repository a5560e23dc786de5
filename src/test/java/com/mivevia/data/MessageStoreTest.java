/*
 * Exercises MessageStore on a fresh database in each test: adding a message and rejecting a
 * duplicate key, reading back from the database once caches are emptied, paging a chat, and three
 * kinds of deletion. Deleting or clearing a whole chat happens in two stages. The store first
 * hides the rows at once through a delete-job filter and starts ConversationDeleteService.
 * Robolectric records that service but does not run it, so runStartedDeleteService runs its work
 * on a worker thread to remove the rows. Deleting single messages runs on the store's handler and
 * notifies listeners, so the test drains that handler.
 */
package com.mivevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.mivevia.protocol.Message2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message store as the program makes it (MessageStore.getInstance): storing, reading,
 * paging and deleting messages on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    private static final String JID = "15550100" + com.lanvedor.plus.Utils.getServerStringID();

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    /**
     * Drops the repository's copies for the chat and the chat's cached last message, so the next
     * read must go to the database.
     */
    private static void forgetCached() {
        MessageRepository2.getInstance().evictJid(JID);
        ChatCache.INSTANCE.chats.get(JID).lastMessage = null;
    }

    @Test
    public void storesAMessageOnceAndReadsItBackFromTheDatabase() {
        MessageStore store = MessageStore.getInstance();
        Message2 m = StoreTestSupport.incoming(JID, "A1", "hello", 1000L);
        assertTrue("the first message starts the chat", store.addMessage(m));
        // Row 1 is the placeholder "no message" row, so a real message's row id is above 1.
        assertTrue(m.rowId > 1L);

        // a second copy of the key is a duplicate: nothing more is stored
        Message2 again = StoreTestSupport.incoming(JID, "A1", "hello again", 2000L);
        assertFalse(store.addMessage(again));

        forgetCached();
        Message2 read = store.getMessageByKey(m.key);
        assertNotSame(m, read);
        assertEquals("hello", read.getData());
        assertEquals(1000L, read.timestamp);
        // the chat holds its first notice (status 6) and the message
        MessageStore.MessageCursor page = store.loadMessages(JID, 1L, 50);
        assertEquals(2, page.cursor.getCount());
        page.cursor.close();
        assertEquals(m.rowId, ChatCache.INSTANCE.chats.get(JID).lastMessageTableId);
    }

    @Test
    public void unknownKeyReadsAsNoMessage() {
        assertNull(MessageStore.getInstance().getMessageByKey(new Message2.MessageKey(JID, true, "none")));
        // A chat with no messages reports 1, the placeholder row's id, as its last message row.
        assertEquals(1L, RowIdStore.getInstance().getLastMessageRowId(JID));
    }

    private static int storedRows(String jid) {
        // Counts raw rows for the chat, hidden or not, unlike visibleRows, which goes through the
        // store's paging and its delete-job filter.
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM messages WHERE key_remote_jid=?", new String[]{jid})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static int visibleRows(MessageStore store) {
        MessageStore.MessageCursor page = store.loadMessages(JID, 1L, 50);
        int count = page.cursor.getCount();
        page.cursor.close();
        return count;
    }

    /** Runs the delete service the store started, off the main thread as the service does. */
    private static void runStartedDeleteService() throws InterruptedException {
        // Takes the intent of the service the store started; its params extra carries the
        // serialized query built for the delete.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        final DeleteQueryBuilder.Params params = (DeleteQueryBuilder.Params) started.getSerializableExtra("params");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ConversationDeleteService.delete(params);
            }
        });
        worker.start();
        // Waits at most ten seconds; the row counts that follow show whether the work finished.
        worker.join(10000);
    }

    @Test
    public void deletingAChatHidesItsMessagesAtOnceThenRemovesThem() throws Exception {
        MessageStore store = MessageStore.getInstance();
        for (int i = 0; i < 3; i++) {
            store.addMessage(StoreTestSupport.incoming(JID, "D" + i, "text " + i, 1000L + i));
        }
        store.deleteConversation(JID, false);
        assertEquals("the delete job's filter hides the rows before they go", 0, visibleRows(store));
        // The three messages and the chat's opening notice are still in the table.
        assertEquals(4, storedRows(JID));
        runStartedDeleteService();
        assertEquals(0, storedRows(JID));
        store.addMessage(StoreTestSupport.incoming(JID, "D9", "after", 5000L));
        assertEquals("a finished job hides nothing new: the chat starts anew, its notice and the message", 2, visibleRows(store));
    }

    @Test
    public void clearingAChatKeepsItsStarredMessages() throws Exception {
        MessageStore store = MessageStore.getInstance();
        Message2 kept = StoreTestSupport.incoming(JID, "S1", "keep me", 1000L);
        kept.starred = true;
        store.addMessage(kept);
        Message2 gone = StoreTestSupport.incoming(JID, "S2", "drop me", 1001L);
        store.addMessage(gone);

        store.clearConversation(JID, true, false);
        // Right after the clear and before the service runs, isPushable returns true for the
        // unstarred message and false for the starred one.
        assertTrue(store.messageLoader.isPushable(gone));
        assertFalse(store.messageLoader.isPushable(kept));
        runStartedDeleteService();
        forgetCached();
        assertNull(store.getMessageByKey(gone.key));
        assertEquals("keep me", store.getMessageByKey(kept.key).getData());
    }

    @Test
    public void deletesChosenMessagesAndTellsTheListeners() throws Exception {
        MessageStore store = MessageStore.getInstance();
        Message2 first = StoreTestSupport.incoming(JID, "C1", "one", 1000L);
        Message2 second = StoreTestSupport.incoming(JID, "C2", "two", 1001L);
        store.addMessage(first);
        store.addMessage(second);
        final List<Message2> deleted = new ArrayList<>();
        MessageListener listener = new MessageListener() {
            @Override
            public void onDeleted(Message2 message) {
                deleted.add(message);
            }
        };
        MessageNotifier.INSTANCE.register(listener);
        try {
            store.deleteMessages(Collections.singletonList(first), false, false);
            // The deletion and its onDeleted call go through the store's handler. Draining also
            // runs the main looper, which is where listeners are called.
            StoreTestSupport.drain(store.handler);
        } finally {
            MessageNotifier.INSTANCE.unregister(listener);
        }
        assertEquals(Collections.singletonList(first), deleted);
        forgetCached();
        assertNull(store.getMessageByKey(first.key));
        assertEquals("two", store.getMessageByKey(second.key).getData());
        assertEquals("the chat shows its newest message left", second.rowId, ChatCache.INSTANCE.chats.get(JID).messageTableId);
    }
}
