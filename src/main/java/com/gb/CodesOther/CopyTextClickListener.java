/*
 * Dialog button handler that puts the text given at construction on the clipboard as an unlabelled
 * plain-text clip, then confirms with a short toast.
 */
package com.gb.CodesOther;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.gb.atnfas.GB;

/**
 * Copies the text to the clipboard.
 */
public class CopyTextClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String text;

    public CopyTextClickListener(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
        // The confirmation text is looked up by the resource name "copied" through GB.
        GB.ShowToast(GB.getString("copied", activity), activity);
    }
}
