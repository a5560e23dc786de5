/*
 * Handles long presses on the first activity's map. A press while a cluster is selected only
 * clears that selection. Otherwise the cluster at the pressed point, if there is one, is handled
 * like a tapped cluster marker.
 */
package com.mivevia.location;

import com.mivevia.location.model.LocationCluster;

final class ClusterTapListener implements com.facebook.maps.MapController.MapLongClickListener {
  private final GroupChatLiveLocationsActivity activity;
  
  ClusterTapListener(GroupChatLiveLocationsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onMapLongClick(final com.facebook.maps.tiles.MapPoint mapPoint) {
    final GroupChatLiveLocationsActivity activity = this.activity;
    // The first press after a selection only dismisses it, even if it lands on another cluster.
    if (activity.liveLocationsView.selectedCluster != null) {
        activity.liveLocationsView.clearSelection();
        return;
    }

    final LocationCluster markerData = activity.liveLocationsView.clusterAt(mapPoint);
    if (markerData != null) {
        // A press on empty map, where clusterAt returns null, does nothing. A single item is
        // selected and its info view opened. Groups are selected at zoom 16 or more and zoomed
        // into below that.
        if (markerData.items.size() == 1) {
            activity.liveLocationsView.selectCluster(markerData, true);
            activity.markers.get(markerData.markerId).createInfoView();
        } else if (activity.map.getCameraPosition().zoom >= 16.0F) {
            activity.liveLocationsView.selectCluster(markerData, true);
        } else {
            activity.zoomToItems(markerData.items, true);
            activity.liveLocationsView.expandCluster(markerData, activity.map.getCameraPosition().zoom);
        }
    }
  }
}
