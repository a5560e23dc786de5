package com.mivevia.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.stubs.ChatServer;

import org.robolectric.RuntimeEnvironment;

/**
 * A session connected to the chat-server stand-in as the app connects one (its address in the
 * setting, replies dispatched on the main thread), and the one MessageSender sends through.
 */
public final class SessionTestSupport {
    private SessionTestSupport() {
    }

    public static XmppProtocolSession connect(ChatServer server) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING, server.address()).commit();
        XmppProtocolSession session = new XmppProtocolSession(context, new ProtocolResponseHandler(new MessageDispatcher(new Handler(Looper.getMainLooper()))));
        session.connect();
        MessageSender.getInstance().session = session;
        return session;
    }

    public static void close(XmppProtocolSession session) throws Exception {
        MessageSender.getInstance().session = null;
        session.close();
    }
}
