/*
 * Reacts to the start of a camera move in the second activity, but only for reason 1. It marks the
 * live-locations view as user-driven, leaves show-all mode, shows the show-all button, calls the
 * map's k(), and records that a gesture moved the map.
 */
package com.mivevia.location;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.lanvedor.util.Preconditions;

final class CameraMoveStartListener implements GoogleMap.OnCameraMoveStartedListener {
  private final GroupChatLiveLocationsActivity2 activity;
  
  CameraMoveStartListener(GroupChatLiveLocationsActivity2 activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onCameraMoveStarted(final int reason) {
    final GroupChatLiveLocationsActivity2 activity = this.activity;
    // 1: the user moved the camera with a gesture
    if (reason == 1) {
        // Checked before any view state is touched, so the map must already be set when a gesture
        // move starts.
        Preconditions.checkNotEmpty(activity.map);
        activity.liveLocationsView.userInteracted = true;
        activity.liveLocationsView.showingAll = false;
        activity.liveLocationsView.showAllButton.setVisibility(View.VISIBLE);
        activity.map.k();
        activity.liveLocationsView.movedByGesture = true;
    }
  }
}
