/*
 * Opens a chat screen for a ChatInfo, in two passes when confirmation is needed. The first call
 * shows a dialog whose OK button, through ShowDialogListener, calls back with force set. That
 * second call starts Conversation.
 */
package com.mivevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.gb.CodesOther.ShowDialogListener;
import com.gb.atnfas.GB;
import com.mivevia.data.ChatInfo;

/**
 * Opens a chat, asking first unless forced. The question may be dismissed when cancelable; its OK
 * asks again with force. mode, when given, is the request code the chat is opened for.
 */
public class ChatActionHelper {
    public void performAction(ChatInfo chat, Activity activity, Integer mode, boolean forceFlag, boolean cancelable) {
        if (!forceFlag) {
            // The prompt is the string named open_chat, looked up at run time and formatted with
            // the jid.
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(GB.getstring("open_chat", activity), chat.jid))
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, new ShowDialogListener(this, chat, activity, mode, true, cancelable))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // Nothing opens until OK is pressed; Cancel only closes the dialog.
            return;
        }
        Intent intent = new Intent(activity, Conversation.class).putExtra("jid", chat.jid);
        // With no request code the chat opens plainly; with one, the result comes back to the
        // calling activity's onActivityResult.
        if (mode == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, mode);
        }
    }
}
