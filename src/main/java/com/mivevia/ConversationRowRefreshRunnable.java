/*
 * Runnable that refreshes the on-screen row for one message. It scans the list's current children
 * for the row holding the message key and then updates that row according to the code. When no
 * visible row matches, it logs the miss once per key, and the conversation's unmatchedKeys set
 * suppresses repeats.
 */
package com.mivevia;

import android.view.View;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;

public final class ConversationRowRefreshRunnable implements Runnable {
    private final int code;
    private final Conversation conversation;
    private final Message2 message;

    public ConversationRowRefreshRunnable(Conversation conversation, Message2 message2, int code) {
        this.conversation = conversation;
        this.message = message2;
        this.code = code;
    }

    @Override
    public final void run() {
        Conversation conversation = this.conversation;
        Message2 message2 = this.message;
        int i = this.code;
        Message2.MessageKey key = message2.key;
        int childCount = conversation.listView.getChildCount();
        ChatRowContainer rowView = null;
        int index = 0;
        // This scans only the attached children, so a row scrolled out of view is never found and
        // falls to the logging branch.
        while (true) {
            if (index >= childCount) {
                break;
            }
            View childAt = conversation.listView.getChildAt(index);
            if (childAt instanceof ChatRowContainer) {
                ChatRowContainer candidate = (ChatRowContainer) childAt;
                if (candidate.hasMessageKey(key)) {
                    rowView = candidate;
                    break;
                }
            }
            index++;
        }
        if (rowView != null) {
            // Code 8 refreshes only the status and code 12 only the content. Any other code
            // rebinds the whole row with the message.
            if (i == 8) {
                rowView.updateStatus();
            } else if (i == 12) {
                rowView.updateContent();
            } else {
                rowView.bind(message2, true);
            }
        } else if (!conversation.unmatchedKeys.contains(message2.key)) {
            conversation.unmatchedKeys.add(message2.key);
            StringBuilder sb = new StringBuilder("conversation/refresh: no view for ");
            sb.append(message2.key.id);
            sb.append(" ");
            sb.append(conversation.listView.getFirstVisiblePosition());
            sb.append("-");
            sb.append(conversation.listView.getLastVisiblePosition());
            sb.append(" (" + conversation.listView.getCount() + ")");
            Log.i(sb.toString());
        }
    }
}
