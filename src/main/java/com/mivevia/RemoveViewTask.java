/*
 * Removes the given ImageView from the contentFrame of the Conversation reached through the
 * captured Conversation$25$1 object.
 */
package com.mivevia;

import android.widget.ImageView;

/**
 * Runnable that removes an ImageView from the conversation layout.
 *
 */
public final class RemoveViewTask implements Runnable {
    private final Conversation$25$1 parent;
    private final ImageView view;

    public RemoveViewTask(Conversation$25$1 parent, ImageView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void run() {
        Conversation$25$1 parent = this.parent;
        ImageView view = this.view;
        parent.this$1.this$0.contentFrame.removeView(view);
    }
}
