/*
 * A singleton that shares MessageNotifier's handler. update swaps the cached record's newest
 * message for a new instance with the same key.
 */
package com.mivevia.data;

import android.os.Handler;

import com.mivevia.protocol.Message2;

/**
 * Keeps the chat list's view of a message whose status changed, and hands the change to the
 * message listeners (handler: what 2 changed, 11 unchanged; arg1 the operation, obj the message).
 */
public final class ChatUpdater {
    private static final ChatUpdater instance = new ChatUpdater();

    public final Handler handler = MessageNotifier.INSTANCE.handler;

    public static ChatUpdater getInstance() {
        return instance;
    }

    /** The chat shows this instance of its newest message from now on. */
    public void update(Message2 message, int operation) {
        ChatInfo chat = ChatCache.INSTANCE.chats.get(message.key.remoteJid);
        // Only a message whose key equals the current newest one replaces it; any other message,
        // or a jid not in the cache, leaves the record alone. The operation argument is not read
        // here.
        if (chat != null && chat.lastMessage != null && chat.lastMessage.key.equals(message.key)) {
            chat.lastMessage = message;
        }
    }
}
