/*
 * Hands only the editor action id to the reply activity, whose boolean result tells the text view
 * whether the action was handled.
 */
package com.mivevia;

import android.view.KeyEvent;
import android.widget.TextView;

public final class ReplyEditorActionListener implements TextView.OnEditorActionListener {
    private final MessageReplyActivity activity;

    public ReplyEditorActionListener(MessageReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        return activity.handleEditorAction(n);
    }
}
