/*
 * Forwards clicks on any view it is attached to straight to the reply activity's reply handler.
 */
package com.mivevia;

import android.view.View;

public final class ReplyClickListener implements View.OnClickListener {
    private final MessageReplyActivity activity;

    public ReplyClickListener(MessageReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onReplyClick();
    }
}
