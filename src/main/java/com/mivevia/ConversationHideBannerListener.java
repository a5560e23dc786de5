/*
 * Click listener that slides the banner out of view and clears the banner stored for this chat, so
 * a later delayed refresh does not show it again. The animation and the stored change are
 * independent, so the record is cleared even when no banner view exists.
 */
package com.mivevia;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.mivevia.data.ChatInfo;
import com.mivevia.data.ChatUpdateTask;
import com.mivevia.data.ChatsStore;

public final class ConversationHideBannerListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationHideBannerListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        if (conversation.bannerView != null) {
            // The values are relative to the view itself. Y goes from 0 to -1.0, so the banner
            // moves up by its full height over 400 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f);
            translateAnimation.setAnimationListener(new Conversation.BannerHiddenListener(conversation));
            translateAnimation.setDuration(400);
            conversation.bannerView.startAnimation(translateAnimation);
        }
        ChatsStore store = conversation.chatsStore;
        String str = conversation.contact.jid;
        ChatInfo chatRecord = store.cache.chats.get(str);
        if (chatRecord != null) {
            // -1 is the no-banner value the delayed refresh checks for. A ChatUpdateTask for this
            // jid is then posted on the store's handler.
            chatRecord.bannerRowId = -1;
            store.handler.post(new ChatUpdateTask(store, str));
        }
    }
}
