/*
 * Dialog button handler that finishes the activity hosting a RecipientsHost.
 */
package com.mivevia;

import android.app.Activity;
import android.content.DialogInterface;

public final class StatusRecipientsFinishListener implements DialogInterface.OnClickListener
{
    private final StatusRecipientsActivity.RecipientsHost owner;
    
    public StatusRecipientsFinishListener(final StatusRecipientsActivity.RecipientsHost owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final Activity activity = this.owner.getActivity();
        // getActivity is null once the host is detached; the click then does nothing instead of
        // throwing.
        if (activity != null) {
            activity.finish();
        }
    }
}
