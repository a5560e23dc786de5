/*
 * Checks that opening the app's screens reports an active connection to the chat server only once.
 * A real XmppProtocolSession connects to the ChatServer stub. Its dispatcher is overridden to
 * record the payload of messages whose arg1 is 94. The session is put into MessageSender's
 * singleton, and two SystemStatusActivity instances are started one over the other. The test waits
 * for the report, then stops both screens, and finally removes the session and closes everything.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.protocol.ProtocolResponseHandler;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MemoryLifecycleCallbacksTest {
    @Test
    public void theAppsFirstStartedActivityTellsTheServerTheConnectionIsActiveOnlyOnce() throws Exception {
        ChatServer server = new ChatServer();
        Context context = RuntimeEnvironment.getApplication();
        // The session reads the server address from this default preference, so it has to be
        // committed before connect().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING, server.address()).commit();
        // The polling loop below reads this list while the session's dispatches add to it, so the
        // list has to be a concurrent one.
        final List<Object> active = new CopyOnWriteArrayList<>();
        MessageDispatcher dispatcher = new MessageDispatcher(new Handler(Looper.getMainLooper())) {
            @Override
            public void dispatch(Message message) {
                // Only arg1 94 is recorded. The assertions expect exactly one such message, and
                // its obj must be Boolean.TRUE.
                if (message.arg1 == 94) {
                    active.add(message.obj);
                }
            }
        };
        XmppProtocolSession session = new XmppProtocolSession(context, new ProtocolResponseHandler(dispatcher));
        session.connect();
        // The activities' lifecycle reaches the server through this shared session. The finally
        // block sets it back to null so that later tests don't get a closed session.
        MessageSender.getInstance().session = session;
        try {
            ActivityController<SystemStatusActivity> first = Robolectric.buildActivity(SystemStatusActivity.class).setup();
            // a second screen over the first is no return to the foreground
            ActivityController<SystemStatusActivity> second = Robolectric.buildActivity(SystemStatusActivity.class).setup();
            // Waits at most 500 × 10 ms = 5 s, and stops as soon as the first report arrives.
            for (int i = 0; i < 500 && active.isEmpty(); i++) {
                Thread.sleep(10);
            }
            // The extra 100 ms give a second report time to arrive, so that a duplicate would make
            // the size 2.
            Thread.sleep(100);
            assertEquals(1, active.size());
            assertEquals(Boolean.TRUE, active.get(0));
            // both stopped: the app goes to the background, and reports its memory
            second.pause().stop().destroy();
            first.pause().stop().destroy();
        } finally {
            // Clears the singleton before closing, so nothing sends through a closed session.
            MessageSender.getInstance().session = null;
            session.close();
            server.close();
        }
    }
}
