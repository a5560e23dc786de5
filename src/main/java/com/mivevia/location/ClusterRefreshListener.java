/*
 * Calls the first activity's refreshClusters on every camera change the map controller reports, so
 * cluster updates follow camera movement.
 */
package com.mivevia.location;

final class ClusterRefreshListener implements com.facebook.maps.MapController.CameraChangeListener {
  private final GroupChatLiveLocationsActivity activity;
  
  ClusterRefreshListener(GroupChatLiveLocationsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onCameraChange(final com.facebook.maps.tiles.CameraPosition position) {
    this.activity.refreshClusters();
  }
}
