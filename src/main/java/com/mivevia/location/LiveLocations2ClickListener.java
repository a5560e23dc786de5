/*
 * Click handler in the second activity that clears the cluster selection and then steps the map
 * view's location mode through toggleLocationMode.
 */
package com.mivevia.location;

import android.view.View;

public final class LiveLocations2ClickListener implements View.OnClickListener {
  private final GroupChatLiveLocationsActivity2 activity;
  
  public LiveLocations2ClickListener(GroupChatLiveLocationsActivity2 activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(final View view) {
    final GroupChatLiveLocationsActivity2 activity = this.activity;
    activity.liveLocationsView.clearSelection();
    activity.mapView.toggleLocationMode();
  }
}
