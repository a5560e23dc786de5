/*
 * A dialog button handler that, whatever dialog or button fired, calls PluralIds.dismissDialog
 * with its ListChatInfo and the fixed id 4, and does nothing else.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ListChatInfoDeleteListener implements DialogInterface.OnClickListener {
    private final ListChatInfo listChatInfo;

    public ListChatInfoDeleteListener(ListChatInfo listChatInfo) {
        this.listChatInfo = listChatInfo;
    }

    @Override
    public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        PluralIds.dismissDialog(this.listChatInfo, 4);
    }
}
