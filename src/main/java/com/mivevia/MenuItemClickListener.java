/*
 * Handles a row's action menu: item id 1 passes the single stored message to
 * ChatRowContainer.access$3600 on the enclosing row, and item id 2 passes each listed message in
 * turn.
 */
package com.mivevia;

import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;

import com.mivevia.protocol.Message2;

import java.util.ArrayList;

/**
 * Click listener for a row's menu: item 1 handles one message, item 2 all given messages.
 *
 */
final class MenuItemClickListener implements ActionMenuView.OnMenuItemClickListener {
    private final ChatRowContainer$5 container;
    private final Message2 message;
    private final ArrayList messages;

    MenuItemClickListener(ChatRowContainer$5 container, Message2 message, ArrayList messages) {
        this.container = container;
        this.message = message;
        this.messages = messages;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ChatRowContainer$5 container = this.container;
        Message2 message = this.message;
        ArrayList messages = this.messages;
        switch (item.getItemId()) {
            case 1:
                ChatRowContainer.access$3600(container.this$0, message);
                break;
            case 2:
                // Raw list: any element that is not a Message2 throws ClassCastException here; an
                // empty list does nothing.
                for (Message2 each : (ArrayList<Message2>) messages) {
                    ChatRowContainer.access$3600(container.this$0, each);
                }
                break;
        }
        // Reports the click as handled for every id, including ones not matched above.
        return true;
    }
}
