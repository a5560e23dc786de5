/*
 * Button handler that calls followMyLocation on its GroupChatRecentLocationsActivity and keeps no
 * state besides that activity.
 */
package com.mivevia.location;

import android.view.View;

public final class RecentLocationsToggleClickListener implements View.OnClickListener {
	final private GroupChatRecentLocationsActivity activity;

	public RecentLocationsToggleClickListener(GroupChatRecentLocationsActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View button) {
		activity.followMyLocation();
	}
}
