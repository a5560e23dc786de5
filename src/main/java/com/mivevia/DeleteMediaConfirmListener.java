/*
 * Confirm-button handler for deleting selected messages through the MessageStore singleton. It
 * dismisses the dialog identified by requestCode and resolves the "delete media" choice from the
 * checkbox. It persists that choice to "pref_delete_media" only when it differs from the state the
 * dialog started with. It then deletes, shows a toast worded for the count and fires the
 * CompletionCallback.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mivevia.core.AppPreferences;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.MessageStore;

import java.util.Collection;

public final class DeleteMediaConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int requestCode;
    private final CheckBox mediaCheckBox;
    private final boolean wasDeleteMediaChecked;
    private final AppPreferences preferences;
    private final ChatDataStore chatManager;
    private final Collection messages;
    private final ActivityTools toaster;
    private final CompletionCallback callback;

    public DeleteMediaConfirmListener(Activity activity, int requestCode, CheckBox mediaCheckBox, boolean wasDeleteMediaChecked, AppPreferences preferences, ChatDataStore chatManager, Collection messages, ActivityTools toaster, CompletionCallback callback)
    {
        this.activity = activity;
        this.requestCode = requestCode;
        this.mediaCheckBox = mediaCheckBox;
        this.wasDeleteMediaChecked = wasDeleteMediaChecked;
        this.preferences = preferences;
        this.chatManager = chatManager;
        this.messages = messages;
        this.toaster = toaster;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    boolean deleteMedia;
    Activity activity = this.activity;
    int requestCode = this.requestCode;
    CheckBox mediaCheckBox = this.mediaCheckBox;
    boolean wasDeleteMediaChecked = this.wasDeleteMediaChecked;
    AppPreferences preferences = this.preferences;
    ChatDataStore chatManager = this.chatManager;
    Collection messages = this.messages;
    ActivityTools toaster = this.toaster;
    CompletionCallback callback = this.callback;
    // The dialog is dismissed first, before the checkbox is read; the checkbox reference is held
    // directly, so its checked state can still be read.
    PluralIds.dismissDialog(activity, requestCode);
    // A null checkbox resolves to false, meaning media files are kept.
    if ((mediaCheckBox != null) && (mediaCheckBox.isChecked())) {
        deleteMedia = true;
    } else {
        deleteMedia = false;
    }
    // The preference is written only on change. For example, if it started true and the box is now
    // checked, nothing is written; if the box is unchecked, false is saved for next time.
    if (deleteMedia != wasDeleteMediaChecked) {
        preferences.edit().putBoolean("pref_delete_media", deleteMedia).apply();
    }

    // The choice is whether the media files go too (the store's third argument).
    MessageStore.getInstance().deleteMessages(messages, false, deleteMedia);

    // Exactly one message gets a fixed message; other counts, including 0, use deleteMediaPlural
    // with the count as quantity and argument, e.g. 4 gives getQuantityString(deleteMediaPlural,
    // 4, 4).
    if (messages.size() == 1) {
        toaster.show(android.arch.persistence.room.a_2.oj, 0);
    } else {
        toaster.show(activity.getResources().getQuantityString(PluralIds.deleteMediaPlural, messages.size(), Integer.valueOf(messages.size())), 0);
    }

    // Runs last, after the deletion and the toast.
    callback.onComplete();
}
}
