/*
 * Click listener that composes a message only when Conversation.isGroupRestricted reports the
 * conversation as unrestricted.
 */
package com.mivevia;

import android.view.View;

import com.gb.atnfas.GB;

public final class ConversationGroupCheckListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationGroupCheckListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        if (!Conversation.isGroupRestricted(conversation)) {
            conversation.composeMessage();
        } else {
            // A restricted conversation gets GB.MakeText with GB.msg_to_Groups_toast instead, and
            // nothing is composed.
            GB.MakeText(GB.msg_to_Groups_toast);
        }
    }
}
