/*
 * Button handler that asks its GroupChatRecentLocationsActivity2 to show the next location; it
 * holds no state besides that activity.
 */
package com.mivevia.location;

import android.view.View;

public final class RecentLocations2StartClickListener implements View.OnClickListener {
    final private GroupChatRecentLocationsActivity2 activity;

    public RecentLocations2StartClickListener(GroupChatRecentLocationsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    final public void onClick(View button) {
        activity.showNextLocation();
    }
}
