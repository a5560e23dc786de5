/*
 * Mention picker visibility listener that recolors the conversation. While the picker is visible
 * the color comes from c.b_2.a_2.VE, otherwise from getColorRes(2), and either one passes through
 * GB.r before applyColor.
 */
package com.mivevia;

import android.arch.persistence.a.c;

import com.gb.atnfas.GB;

final class ConversationMentionPickerListener implements MentionPickerView.VisibilityListener {
    private final Conversation conversation;

    ConversationMentionPickerListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        Conversation conversation = this.conversation;
        conversation.applyColor(GB.r(conversation, visible ? c.b_2.a_2.VE : conversation.getColorRes(2)));
    }
}
