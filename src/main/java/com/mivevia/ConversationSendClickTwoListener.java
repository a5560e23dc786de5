/*
 * Click listener that checks the conversation's contact jid with contactChecker. A failed check
 * shows dialog 1 through PluralIds, and a passing check continues with the contact.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.view.View;

public final class ConversationSendClickTwoListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationSendClickTwoListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        // When the check fails nothing else runs, and continueWithContact is skipped.
        if (!conversation.contactChecker.check(conversation.contact.jid)) {
            PluralIds.showDialog(conversation, 1);
        } else {
            conversation.continueWithContact();
        }
    }
}
