/*
 * Keeps the member's jid from when the row was built and passes it to Utils.openChat on each tap.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.view.View;

// A group member's picture in a chat: opens that member's contact.
final class ImageClickListener implements View.OnClickListener {
    private final Context context;
    private final String jid;

    ImageClickListener(Context context, String jid) {
        this.context = context;
        this.jid = jid;
    }

    @Override
    public void onClick(View v) {
        Utils.openChat(context, jid);
    }
}
