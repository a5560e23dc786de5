/*
 * Button handler that calls resetToMyLocation on its GroupChatRecentLocationsActivity2 and keeps
 * no state besides that activity.
 */
package com.mivevia.location;

import android.view.View;

public final class RecentLocations2ToggleClickListener implements View.OnClickListener {
	final private GroupChatRecentLocationsActivity2 activity;

	public RecentLocations2ToggleClickListener(GroupChatRecentLocationsActivity2 activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View button) {
		activity.resetToMyLocation();
	}
}
