/*
 * Turns a view tap into a message-option click: each instance is bound to one Message2 and passes
 * it to its BlockList.OnMessageOptionClickListener whenever the view is clicked.
 */
package com.mivevia.location;

import android.view.View;

import com.mivevia.protocol.Message2;

public final class LocationMessageOptionClickListener implements View.OnClickListener {
    final private BlockList.OnMessageOptionClickListener listener;
    final private Message2 message;

    public LocationMessageOptionClickListener(BlockList.OnMessageOptionClickListener listener, Message2 message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        listener.onMessageOptionClick(this.message);
    }
}
