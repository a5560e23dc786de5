/*
 * Runnable that looks up the banner message stored for this chat and shows it after a 500 ms
 * delay. The lookup runs at once, and only the display is deferred through the conversation's
 * handler.
 */
package com.mivevia;

import com.mivevia.data.ChatInfo;
import com.mivevia.data.ChatsStore;
import com.mivevia.protocol.Message2;

public final class ConversationDelayedRefreshRunnable implements Runnable {
    private final Conversation conversation;

    public ConversationDelayedRefreshRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        Conversation conversation = this.conversation;
        ChatsStore store = conversation.chatsStore;
        String str = conversation.contact.jid;
        ChatInfo chatRecord = store.cache.chats.get(str);
        // A missing record, or a bannerRowId of -1, means no banner, and showBanner then receives
        // null.
        Message2 message2;
        // Only a stored message of type 28 is shown as the banner
        if (chatRecord == null || chatRecord.bannerRowId == -1 || (message2 = store.messages.getMessageById(chatRecord.bannerRowId)) == null || message2.mediaWaType != 28) {
            message2 = null;
        }
        // A final copy is needed because message2 is assigned inside the condition, so the lambda
        // cannot capture it directly.
        final Message2 bannerMessage = message2;
        conversation.handler.postDelayed(() -> conversation.showBanner(bannerMessage), 500);
    }
}
