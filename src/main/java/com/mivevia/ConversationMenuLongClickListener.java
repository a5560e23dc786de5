package com.mivevia;

import android.view.View;

/**
 * Long click listener that dismisses the popup and shows the menu dialog.
 *
 */
public final class ConversationMenuLongClickListener implements View.OnLongClickListener {
    private final Conversation conversation;

    public ConversationMenuLongClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The popup is dismissed before the dialog opens so both never show together; returning
        // true consumes the long click.
        conversation.popup.dismiss();
        conversation.showDialog(new Conversation.MenuDialogFragment());
        return true;
    }
}
