/*
 * Button handler that asks its GroupChatRecentLocationsActivity2 to show the previous location; it
 * holds no state besides that activity.
 */
package com.mivevia.location;

import android.view.View;

public final class RecentLocations2StopClickListener implements View.OnClickListener {
    final private GroupChatRecentLocationsActivity2 activity;

    public RecentLocations2StopClickListener(GroupChatRecentLocationsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    final public void onClick(View button) {
        activity.showPreviousLocation();
    }
}
