/*
 * Maps menu dialog item 0 to Conversation.selectFirstOption and item 1 to selectSecondOption; any
 * other index does nothing.
 */
package com.mivevia;

import android.content.DialogInterface;

/**
 * Listener for when an item is selected from the menu dialog.
 *
 */
public final class MenuDialogClickListener implements DialogInterface.OnClickListener {
    private final Conversation.MenuDialogFragment dialogHost;

    public MenuDialogClickListener(Conversation.MenuDialogFragment dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Assumes the fragment is hosted by a Conversation, read at click time.
        Conversation conversation = (Conversation) dialogHost.getActivity();
        switch (which) {
            case 0:
                Conversation.selectFirstOption(conversation);
                break;
            case 1:
                Conversation.selectSecondOption(conversation);
                break;
        }
    }
}
