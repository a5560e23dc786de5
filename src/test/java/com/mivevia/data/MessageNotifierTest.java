/*
 * Raises an add, a status change and a chat deletion from a background thread. It checks that
 * MessageNotifier hands all three to a registered listener only when the main looper runs, in the
 * order they were raised. The add and delete events are sent straight to the notifier's handlers;
 * the change goes through notifyMessageChanged.
 */
package com.mivevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's events reach the message listeners on the main thread, whichever thread raised them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotifierTest {

    @Test
    public void eventsFromAnyThreadReachTheListenersOnTheMainThread() throws Exception {
        final List<String> heard = new ArrayList<>();
        // An array so the anonymous listener can update it; it starts true and is ANDed with the
        // thread check on each status-change call.
        final boolean[] onMain = {true};
        MessageListener listener = new MessageListener() {
            @Override
            public void onAdded(Message2 message) {
                heard.add("added " + message.key.id);
            }

            @Override
            public void onStatusChanged(Message2 message, int operation) {
                onMain[0] &= Looper.myLooper() == Looper.getMainLooper();
                heard.add("changed " + message.key.id + " " + operation);
            }

            @Override
            public void onChatDeleted(String jid) {
                heard.add("deleted " + jid);
            }
        };
        MessageNotifier notifier = MessageNotifier.getInstance();
        notifier.register(listener);
        try {
            final Message2 m = new Message2(new Message2.MessageKey("15550100" + com.lanvedor.plus.Utils.getServerStringID(), false, "N1"));
            Thread store = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message.obtain(MessageNotifier.INSTANCE.addHandler, 4, -1, 0, m).sendToTarget();
                    // The operation value 16 reaches onStatusChanged unchanged, as the expected
                    // text shows.
                    MessageNotifier.INSTANCE.notifyMessageChanged(m, 16);
                    Message.obtain(MessageNotifier.INSTANCE.deleteHandler, 2, "15550100" + com.lanvedor.plus.Utils.getServerStringID()).sendToTarget();
                }
            });
            store.start();
            // Joining makes sure all three posts were made before the check, so the empty list
            // shows that delivery waits for the main looper.
            store.join();
            assertTrue("nothing is heard before the main thread runs", heard.isEmpty());
            ShadowLooper.idleMainLooper();
        } finally {
            // Unregistered in finally because the notifier is a singleton shared with later tests.
            notifier.unregister(listener);
        }
        assertEquals("[added N1, changed N1 16, deleted 15550100" + com.lanvedor.plus.Utils.getServerStringID() + "]", heard.toString());
        assertTrue(onMain[0]);
    }
}
