/*
 * Click handler in the first activity that clears the cluster selection and then steps the map
 * view's location mode through toggleLocationMode.
 */
package com.mivevia.location;

import android.view.View;

public final class LiveLocationsClickListener implements View.OnClickListener {
  private final GroupChatLiveLocationsActivity activity;
  
  public LiveLocationsClickListener(GroupChatLiveLocationsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(final View view) {
    final GroupChatLiveLocationsActivity activity = this.activity;
    activity.liveLocationsView.clearSelection();
    activity.mapView.toggleLocationMode();
  }
}
