/*
 * Offers two routes. dispatch(tag, message) posts to the callback registered for that tag.
 * dispatch(message) sorts protocol events: sync outcomes are turned from a Bundle into listener
 * calls, and everything else goes to the iq callback if one is registered, otherwise straight to
 * the handler. All work goes through the one handler, so callbacks and the listener run on its
 * thread in posting order.
 */
package com.mivevia.messaging.xmpp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivevia.WebMessageHandler;
import com.mivevia.core.AppContext;
import com.mivevia.messaging.WebActionListener;

/**
 * Hands the events that the protocol's reply handlers make (what 0, the event in arg1) to the
 * handler of the thread that consumes them. The QR sync's outcome (34 success, 35 error) goes, on
 * that thread, to the linked browser's session (webActionListener, made at the first one). What
 * the server sends on its own goes, by its tag, to the callback set for it.
 */
public class MessageDispatcher {
    private final Handler handler;

    public MessageDispatcher(Handler handler) {
        this.handler = handler;
    }

    /**
     * Volatile, and created lazily by this class inside the posted task, so creation happens on
     * the handler's thread. It stays null until the first sync event.
     */
    public volatile WebActionListener webActionListener;

    /** Takes what the server sent on its own (a stanza, by its tag), on the consumers' thread. */
    public interface MessageCallback {
        void onMessage(String tag, Message msg);
    }

    /**
     * A concurrent map, because callbacks may be registered from any thread while dispatch reads
     * it. Setting a tag again replaces its callback.
     */
    private final java.util.Map<String, MessageCallback> callbacks = new java.util.concurrent.ConcurrentHashMap<>();

    public void setCallback(String tag, MessageCallback callback) {
        callbacks.put(tag, callback);
    }

    /** A stanza read from the server under tag goes to that tag's callback; one without a callback is dropped. */
    public void dispatch(final String tag, final Message message) {
        // The callback is looked up at dispatch time, so one registered later does not get this
        // stanza.
        final MessageCallback callback = callbacks.get(tag);
        if (callback != null) {
            handler.post(() -> callback.onMessage(tag, message));
        }
    }

    public void dispatch(final Message message) {
        if (message.arg1 == 34 || message.arg1 == 35) {
            handler.post(() -> {
                if (webActionListener == null) {
                    webActionListener = WebMessageHandler.create(AppContext.instance.context);
                }
                // obj wins when it is a Bundle; otherwise the message's data Bundle is used.
                Bundle data = message.obj instanceof Bundle ? (Bundle) message.obj : message.getData();
                if (message.arg1 == 34) {
                    webActionListener.onChatFlags(data.getString("ref"), data.getString("secret"), data.getString("browserId"), data.getString("loginToken"),
                            data.getString("os"), data.getString("browserType"), data.getBoolean("timeout"), data.getBoolean("fservice"));
                } else {
                    webActionListener.onChatCount(data.getString("ref"), message.arg2);
                }
            });
            return;
        }
        // The app's own session hands the events to its consumers ("iq"); another session to its handler.
        if (callbacks.containsKey("iq")) {
            dispatch("iq", message);
            return;
        }
        // With no iq callback, the message itself is sent to the handler.
        handler.sendMessage(message);
    }
}
