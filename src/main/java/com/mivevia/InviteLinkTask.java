package com.mivevia;

import app.common.ui.util.PluralIds;

/**
 * Runnable that passes the received data to the invite link activity unless it is finishing.
 *
 */
public final class InviteLinkTask implements Runnable {
    private final InviteLinkPreview activity;
    private final byte[] data;

    public InviteLinkTask(InviteLinkPreview activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        InviteLinkPreview activity = this.activity;
        byte[] data = this.data;
        // Skips delivery when the activity is already finishing, since the data would arrive while
        // the screen is being torn down.
        if (!PluralIds.isFinishing(activity.activity)) {
            activity.activity.showPhoto(data);
        }
    }
}
