/*
 * Handles a click on a ListChatInfo list row. It reads the contact from the ContactRow in the row
 * view's tag, which must be a ContactRow or the cast throws. A non-null contact is stored as
 * selectedContact before the row's context menu opens.
 */
package com.mivevia;

import android.view.View;
import android.widget.AdapterView;

import com.mivevia.data.ChatInfo;

public final class ListChatInfoItemClickListener implements AdapterView.OnItemClickListener {
    private final ListChatInfo listChatInfo;

    public ListChatInfoItemClickListener(ListChatInfo listChatInfo) {
        this.listChatInfo = listChatInfo;
    }

    @Override
    public final void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
        ChatInfo chatInfo = ((ListChatInfo.ContactRow)paramAnonymousView.getTag()).contact;
        if (chatInfo != null) {
            this.listChatInfo.selectedContact = chatInfo;
            paramAnonymousView.showContextMenu();
        }
    }
}
