/*
 * Handles map clicks in the second activity through the map's f interface. A click while a cluster
 * is selected only clears that selection. Otherwise the cluster at the clicked point, if there is
 * one, is handled like a tapped marker.
 */
package com.mivevia.location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mivevia.location.model.LocationCluster;

final class MapClickListener2 implements GoogleMap.f {
  private final GroupChatLiveLocationsActivity2 activity;
  
  MapClickListener2(GroupChatLiveLocationsActivity2 activity) {
    this.activity = activity;
  }
  
  @Override
  public final void a(final LatLng point) {
    final GroupChatLiveLocationsActivity2 activity = this.activity;
    // The first click after a selection only dismisses it, even on another cluster.
    if (activity.liveLocationsView.selectedCluster != null) {
        activity.liveLocationsView.clearSelection();
        return;
    }

    final LocationCluster markerData = activity.liveLocationsView.clusterAt(point);
    if (markerData != null) {
        // A single item is selected and its marker's d() is called. Groups are selected at zoom 16
        // or more; below that the camera zooms to them and they are expanded at the zoom read
        // afterwards.
        if (markerData.items.size() == 1) {
            activity.liveLocationsView.selectCluster(markerData, true);
            activity.markers.get(markerData.markerId).d();
        } else if (activity.map.getCameraPosition().zoom >= 16.0F) {
            activity.liveLocationsView.selectCluster(markerData, true);
        } else {
            activity.zoomToItems(markerData.items, true);
            activity.liveLocationsView.expandCluster(markerData, activity.map.getCameraPosition().zoom);
        }
    }
  }
}
