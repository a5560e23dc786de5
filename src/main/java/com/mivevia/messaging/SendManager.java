/*
 * A single shared instance. dispatch logs the message's key and whether it is a resend, then
 * rewrites the message's stored row from its current fields.
 */
package com.mivevia.messaging;

import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;

/**
 * Hands an outgoing message on once it may go: its row is written as it now stands (with its
 * media's URL), before the sender puts it on the session.
 */
public final class SendManager {
    private static final SendManager instance = new SendManager();

    public static SendManager getInstance() {
        return instance;
    }

    public void dispatch(Message2 message, boolean resend, long delayMillis) {
        Log.i("sendmanager/dispatch " + message.key + " resend:" + resend);
        MessageStore.getInstance().updateMessage(message, -1);
    }
}
