/*
 * Button handler that asks its GroupChatRecentLocationsActivity to select the next message; it
 * holds no state besides that activity.
 */
package com.mivevia.location;

import android.view.View;

public final class RecentLocationsStartClickListener implements View.OnClickListener {
    final private GroupChatRecentLocationsActivity activity;

    public RecentLocationsStartClickListener(GroupChatRecentLocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onClick(View button) {
        activity.selectNextMessage();
    }
}
