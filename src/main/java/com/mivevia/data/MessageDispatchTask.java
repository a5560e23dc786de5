package com.mivevia.data;

import android.os.Message;

import com.mivevia.protocol.Message2;

public final class MessageDispatchTask implements Runnable {
    private final MessageStore messageStore;
    private final Message2 message;
    private final int type;

    public MessageDispatchTask(MessageStore messageStore, Message2 message, int type) {
        this.messageStore = messageStore;
        this.message = message;
        this.type = type;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2 message = this.message;
        int type = this.type;
        if (messageStore.updateMessage(message, type)) {
            // Posts what=2 with type as arg1 and the message as obj. Nothing is sent when
            // the update fails.
            Message.obtain(messageStore.messageNotifier.handler, 2, type, 0, message).sendToTarget();
        }
    }
}
