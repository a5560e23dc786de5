package com.mivevia.messaging.xmpp;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the events that the protocol's reply handlers make (what 0, the event in arg1) to the
 * handler of the thread that consumes them.
 */
public class MessageDispatcher {
    private final Handler handler;

    public MessageDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void dispatch(Message message) {
        handler.sendMessage(message);
    }
}
