/*
 * Click listener that sends a view click to the conversation's onOptionsItemSelected with the menu
 * item fixed at construction, so the view acts as that menu entry. The return value is dropped.
 */
package com.mivevia;

import android.view.MenuItem;
import android.view.View;

public final class ConversationMenuItemListener implements View.OnClickListener {
    private final Conversation conversation;
    private final MenuItem menuItem;

    public ConversationMenuItemListener(Conversation conversation, MenuItem menuItem) {
        this.conversation = conversation;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(View view) {
        this.conversation.onOptionsItemSelected(this.menuItem);
    }
}
