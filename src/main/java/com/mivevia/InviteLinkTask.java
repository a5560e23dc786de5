package com.mivevia;

import app.common.ui.util.PluralIds;

/**
 * Runnable that passes the received data to the invite link activity unless it is finishing.
 *
 */
public final class InviteLinkTask implements Runnable {
    private final AcceptInviteLinkActivity$6 activity;
    private final byte[] data;

    public InviteLinkTask(AcceptInviteLinkActivity$6 activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        AcceptInviteLinkActivity$6 activity = this.activity;
        byte[] data = this.data;
        // Skips delivery when the activity is already finishing, since the data would arrive while
        // the screen is being torn down.
        if (!PluralIds.isFinishing(activity.activity)) {
            activity.activity.showPhoto(data);
        }
    }
}
