package com.mivevia;

import android.view.View;

import com.gb.atnfas.GB;

/**
 * Click listener that shows a toast instead of handling the click
 * when Conversation.isGroupSendBlocked is true.
 *
 */
    public final class ConversationClickListener implements View.OnClickListener {
        private final Conversation conversation;

        public ConversationClickListener(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public final void onClick(View v) {

            // When sending to the group is blocked, the click only shows a toast and handleClick
            // is never reached.
            if (!Conversation.isGroupSendBlocked(conversation)) {
				conversation.handleClick();
            }	else {
				GB.MakeText(GB.msg_to_Groups_toast);
            }
        }
    }
