/*
 * Confirm-button handler for deleting whole chats. It dismisses dialog 13, deletes each listed
 * conversation through the MessageStore singleton, shows a toast worded for the count, then fires
 * the CompletionCallback. The toast count is read from the same collection after the deletions
 * run.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivevia.data.ChatDataStore;
import com.mivevia.data.MessageStore;

import java.util.Collection;

public final class DeleteChatsConfirmListener implements DialogInterface.OnClickListener {
    private final int requestCode = 13;
    private final Activity activity;
    private final ChatDataStore chatManager;
    private final Collection messages;
    private final ActivityTools toaster;
    private final CompletionCallback callback;

    public DeleteChatsConfirmListener(Activity activity, ChatDataStore chatManager, Collection messages, ActivityTools toaster, CompletionCallback callback)
    {
        this.activity = activity;
        this.chatManager = chatManager;
        this.messages = messages;
        this.toaster = toaster;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Activity activity = this.activity;
        int requestCode = this.requestCode;
        Collection messages = this.messages;
        ActivityTools toaster = this.toaster;
        CompletionCallback callback = this.callback;
        // The dialog is dismissed first, so it is gone before the deletion loop runs.
        PluralIds.dismissDialog(activity, requestCode);
        // The collection holds the chats' jids; each chat goes with its media files.
        for (Object jid : messages) {
            MessageStore.getInstance().deleteConversation((String) jid, true);
        }
        // A single chat gets a fixed message; any other count, including 0, uses the plural
        // resource with the count as both quantity and format argument, e.g. 3 chats gives
        // getQuantityString(deleteChatsPlural, 3, 3).
        if (messages.size() == 1) {
            toaster.show(android.arch.persistence.room.a_2.Bl, 0);
        } else {
            toaster.show(activity.getResources().getQuantityString(PluralIds.deleteChatsPlural, messages.size(), Integer.valueOf(messages.size())), 0);
        }
        // Runs only after every conversation has been deleted and the toast has been shown.
        callback.onComplete();
    }
}
