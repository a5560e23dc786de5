/*
 * A dialog button handler that calls ListChatInfo.onDialogConfirmed, ignoring which dialog and
 * button fired.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ListChatInfoOkListener implements DialogInterface.OnClickListener {
    private final ListChatInfo listChatInfo;

    public ListChatInfoOkListener(ListChatInfo listChatInfo) {
        this.listChatInfo = listChatInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.listChatInfo.onDialogConfirmed();
    }
}
