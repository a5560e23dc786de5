/*
 * Forwards any click from the view it is attached to to ListChatInfo.onButtonClicked, ignoring
 * which view fired.
 */
package com.mivevia;

import android.view.View;

public final class ListChatInfoButtonListener implements View.OnClickListener {
    private final ListChatInfo listChatInfo;

    public ListChatInfoButtonListener(ListChatInfo listChatInfo) {
        this.listChatInfo = listChatInfo;
    }

    @Override
    public final void onClick(View view) {
        this.listChatInfo.onButtonClicked();
    }
}
