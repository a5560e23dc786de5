/*
 * Dialog button handler that passes a confirmation to StarredMessagesActivity.onDialogConfirmed,
 * but only while the owning fragment is attached to that activity type.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class StarredMessagesUnstarListener implements DialogInterface.OnClickListener
{
    private final StarredMessagesActivity.StarredMessagesFragment owner;
    
    public StarredMessagesUnstarListener(final StarredMessagesActivity.StarredMessagesFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final StarredMessagesActivity star;
        // A detached fragment returns null from getActivity, instanceof is then false, and the
        // click is ignored.
        if (this.owner.getActivity() instanceof StarredMessagesActivity) {
            star = (StarredMessagesActivity)this.owner.getActivity();
            StarredMessagesActivity.onDialogConfirmed(star);
        }
    }
}
