/*
 * Confirm-button handler for deleting a set of messages through ChatManager. It reads the "delete
 * media" checkbox, saves that choice to preferences only when it changed, deletes the messages and
 * fires the CompletionCallback. When showFollowUp is set, it then opens dialog 19. The dialog
 * identified by requestCode is dismissed before any of this.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mivevia.core.AppPreferences;

import java.util.Collection;

public final class DeleteMediaCallbackListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int requestCode;
    private final CheckBox mediaCheckBox;
    /**
     * The checkbox state when the dialog was built; it is compared with the state at click time to
     * decide whether the preference needs writing.
     */
    private final boolean wasDeleteMediaChecked;
    private final AppPreferences preferences;
    private final ChatManager chatManager;
    private final Collection messages;
    private final CompletionCallback callback;
    private final boolean showFollowUp;

    public DeleteMediaCallbackListener(Activity activity, int requestCode, CheckBox mediaCheckBox, boolean wasDeleteMediaChecked, AppPreferences preferences, ChatManager chatManager, Collection messages, CompletionCallback callback, boolean showFollowUp)
    {
      this.activity = activity;
      this.requestCode = requestCode;
      this.mediaCheckBox = mediaCheckBox;
      this.wasDeleteMediaChecked = wasDeleteMediaChecked;
      this.preferences = preferences;
      this.chatManager = chatManager;
      this.messages = messages;
      this.callback = callback;
      this.showFollowUp = showFollowUp;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      Activity activity = this.activity;
      int requestCode = this.requestCode;
      CheckBox mediaCheckBox = this.mediaCheckBox;
      boolean wasDeleteMediaChecked = this.wasDeleteMediaChecked;
      AppPreferences preferences = this.preferences;
      ChatManager chatManager = this.chatManager;
      Collection messages = this.messages;
      CompletionCallback callback = this.callback;
      boolean showFollowUp = this.showFollowUp;
      PluralIds.dismissDialog(activity, requestCode);
      boolean deleteMedia;
      // A missing checkbox counts as unchecked, so with no checkbox the media are kept.
      if ((mediaCheckBox != null) && (mediaCheckBox.isChecked())) {
          deleteMedia = true;
      } else {
          deleteMedia = false;
      }
      // The preference is written only when the choice differs from the stored state. For example,
      // if it was true and the box is now unchecked, false is saved; if it stays true, nothing is
      // written.
      if (deleteMedia != wasDeleteMediaChecked) {
          preferences.edit().putBoolean("pref_delete_media", deleteMedia).apply();
      }
      // The media flag passed here is the click-time choice, not the earlier preference.
      chatManager.deleteMessages(messages, deleteMedia);
      callback.onComplete();
      // The follow-up dialog opens only after the caller's completion callback has run.
      if (showFollowUp)
        PluralIds.showDialog(activity, 19);
    }
}
