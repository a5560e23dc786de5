/*
 * Gives other tests a connected session in one of two ways. startApp lets MessageHandler connect
 * the registered account and then waits until MessageSender holds a session. connect builds a
 * session directly and installs it in MessageSender. Both write the server address into the
 * default preferences first, and close must be paired with connect so that MessageSender is
 * cleared.
 */
package com.mivevia.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mivevia.MessageHandler;
import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.stubs.ChatServer;

import org.robolectric.RuntimeEnvironment;

/**
 * A session connected to the chat-server stand-in as the app connects one (its address in the
 * setting, replies dispatched on the main thread), and the one MessageSender sends through.
 */
public final class SessionTestSupport {
    /** The phone's account, as the start keeps it (-Dphone=1-5550199). */
    public static final String ME = "15550199" + com.lanvedor.plus.Utils.getServerStringID();

    private SessionTestSupport() {
    }

    /** The app's own session, as the home starts it: MessageHandler connects the registered account. */
    public static void startApp(ChatServer server) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING, server.address()).commit();
        // Country code 1 and number 5550199 together give the digits at the start of ME.
        context.getSharedPreferences("account", 0).edit().putString("cc", "1").putString("number", "5550199").commit();
        MessageHandler.getInstance().start();
        // Waits about five seconds at most and returns quietly on timeout, so a caller cannot tell
        // a timeout from success here.
        for (int i = 0; i < 500 && MessageSender.getInstance().session == null; i++) {
            Thread.sleep(10);
        }
    }

    public static XmppProtocolSession connect(ChatServer server) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING, server.address()).commit();
        XmppProtocolSession session = new XmppProtocolSession(context, new ProtocolResponseHandler(new MessageDispatcher(new Handler(Looper.getMainLooper()))));
        session.stanzaKey = new StanzaKey(ME);
        session.connect();
        // From here on, anything that sends through MessageSender uses this session.
        MessageSender.getInstance().session = session;
        return session;
    }

    public static void close(XmppProtocolSession session) throws Exception {
        // Cleared before the session closes, so MessageSender is never left holding a closed
        // session.
        MessageSender.getInstance().session = null;
        session.close();
    }
}
