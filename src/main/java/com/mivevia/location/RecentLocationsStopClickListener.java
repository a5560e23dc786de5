/*
 * Button handler that asks its GroupChatRecentLocationsActivity to select the previous message; it
 * holds no state besides that activity.
 */
package com.mivevia.location;

import android.view.View;

public final class RecentLocationsStopClickListener implements View.OnClickListener {
    final private GroupChatRecentLocationsActivity activity;

    public RecentLocationsStopClickListener(GroupChatRecentLocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onClick(View button) {
        activity.selectPreviousMessage();
    }
}
