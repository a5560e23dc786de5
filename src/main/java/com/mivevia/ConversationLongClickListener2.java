package com.mivevia;

import android.view.View;

import com.gb.atnfas.GB;

/**
 * Long click listener that shows a toast instead of handling the long click
 * when Conversation.isGroupSendBlocked is true.
 *
 */
    public final class ConversationLongClickListener2 implements View.OnLongClickListener {
        private final Conversation conversation;

        public ConversationLongClickListener2(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public final boolean onLongClick(View v) {

            if (!Conversation.isGroupSendBlocked(conversation)) {
				return conversation.handleLongClick();
            }	else {
				GB.MakeText(GB.msg_to_Groups_toast);
				return true;
            }
        }
    }
