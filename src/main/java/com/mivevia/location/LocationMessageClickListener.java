/*
 * Turns a view tap into a message click: each instance is bound to one Message2 and hands it to
 * its BlockList.OnMessageClickListener when the view is clicked.
 */
package com.mivevia.location;

import android.view.View;

import com.mivevia.protocol.Message2;

public final class LocationMessageClickListener implements View.OnClickListener {
    final private BlockList.OnMessageClickListener listener;
    final private Message2 message;

    public LocationMessageClickListener(BlockList.OnMessageClickListener listener, Message2 message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        listener.onMessageClick(this.message);
    }
}
