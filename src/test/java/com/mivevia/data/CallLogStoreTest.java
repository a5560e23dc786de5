/*
 * Stores one plain message and two call entries for a chat. It checks that the call log holds only
 * the calls, newest first, and that the incoming zero-length call counts as missed. It also checks
 * that deleting one entry through CallLogStore, once its background work is drained, leaves the
 * other.
 */
package com.mivevia.data;

import static org.junit.Assert.assertEquals;

import com.mivevia.protocol.Message2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The call log: call entries (type 8) listed newest first, missed calls, and their deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogStoreTest {
    private static final String JID = "15550100" + com.lanvedor.plus.Utils.getServerStringID();

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    private static Message2 call(String id, boolean fromMe, long duration, long timestamp) {
        Message2 m = new Message2(new Message2.MessageKey(JID, fromMe, id));
        m.mediaWaType = 8;
        m.mediaDuration = (int) duration;
        m.timestamp = timestamp;
        return m;
    }

    /**
     * A Readiness that never reports ready; the listing still returns every entry with it.
     */
    private static final Readiness NEVER_DONE = new Readiness() {
        @Override
        public boolean isReady() {
            return false;
        }
    };

    @Test
    public void listsCallsNewestFirstAndDeletesThem() throws Exception {
        MessageStore store = MessageStore.getInstance();
        store.addMessage(StoreTestSupport.incoming(JID, "T1", "not a call", 900L));
        store.addMessage(call("K1", false, 0, 1000L));
        store.addMessage(call("K2", true, 60, 2000L));
        CallLogStore calls = CallLogStore.getInstance();

        List<Message2> logs = calls.getCallLogs(0, 10, NEVER_DONE);
        assertEquals(2, logs.size());
        assertEquals("K2", logs.get(0).key.id);
        // K1 (incoming, duration 0, at 1000) is missed. A bound of 500 includes it and 1500
        // excludes it, so the argument works as an earliest timestamp.
        assertEquals(1, calls.getMissedCalls(500L).size());
        assertEquals(0, calls.getMissedCalls(1500L).size());

        calls.deleteCallLogs(Collections.singletonList(logs.get(1)));
        StoreTestSupport.drain(DataThread.INSTANCE.getHandler());
        logs = calls.getCallLogs(0, 10, NEVER_DONE);
        assertEquals(1, logs.size());
        assertEquals("K2", logs.get(0).key.id);
    }
}
