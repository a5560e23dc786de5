/*
 * Opens the chat for the jid fixed at construction through Utils.openChat, using the stored
 * context; the tapped view is not read.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.view.View;

// A contact's picture in a people row: opens that contact.
final class ProfilePicClickListener implements View.OnClickListener {
    private final Context context;
    /**
     * Fixed at construction, so a reused row for another contact needs a new listener.
     */
    private final String jid;

    ProfilePicClickListener(Context context, String jid) {
        this.context = context;
        this.jid = jid;
    }

    @Override
    public void onClick(View v) {
        Utils.openChat(context, jid);
    }
}
