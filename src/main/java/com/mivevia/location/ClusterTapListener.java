package com.mivevia.location;

import com.google.android.gms.maps.model.LatLng;
import com.mivevia.location.model.LocationCluster;

final class ClusterTapListener implements com.facebook.a.a.e.e_2 {
  private final GroupChatLiveLocationsActivity activity;
  
  ClusterTapListener(GroupChatLiveLocationsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void a(final com.facebook.a.a.b.d mapPoint) {
    final GroupChatLiveLocationsActivity activity = this.activity;
    if (activity.liveLocationsView.selectedCluster != null) {
        activity.liveLocationsView.clearSelection();
        return;
    }

    final LocationCluster markerData = activity.liveLocationsView.clusterAt(new LatLng(mapPoint.a, mapPoint.b));
    if (markerData != null) {
        // A single item selects it and calls q() on its marker. Zoom 16 or more selects the
        // cluster, and lower zoom zooms to its items and expands it.
        if (markerData.items.size() == 1) {
            activity.liveLocationsView.selectCluster(markerData, true);
            activity.markers.get(markerData.markerId).q();
        } else if (activity.map.c().b >= 16.0F) {
            activity.liveLocationsView.selectCluster(markerData, true);
        } else {
            activity.zoomToItems(markerData.items, true);
            activity.liveLocationsView.expandCluster(markerData, activity.map.c().b);
        }
    }
  }
}
