/*
 * Click listener that opens the info screen matching the conversation type, with a shared-element
 * transition from a view in the conversation. Groups are tested before broadcast lists, so a
 * conversation with both flags set opens group info. Any other conversation opens contact info.
 */
package com.mivevia;

import android.arch.persistence.a.c;
import android.view.View;

public final class ConversationContactInfoListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationContactInfoListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        // The options are built once and passed to whichever info screen is chosen.
        android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(conversation, conversation.findViewById(c.c_2.vS), conversation.getString(android.arch.persistence.room.a_2.Da));
        if (conversation.isGroup) {
            GroupChatInfo.open(conversation.contact, conversation, options);
        } else if (conversation.isBroadcastList) {
            ListChatInfo.open(conversation.contact, conversation, options);
        } else {
            ContactInfo.open(conversation.contact, conversation, options);
        }
    }
}
