/*
 * Handles Google Maps marker clicks in the second activity by the same rules as the first
 * activity's handler. Each click leaves show-all mode. A tag that is not a cluster clears the
 * selection. A cluster is re-resolved when f() is false and is then selected, opened or zoomed
 * into. Returning true on every path tells the map the click was handled.
 */
package com.mivevia.location;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.mivevia.location.model.LocationCluster;
import com.lanvedor.util.Preconditions;

final class ClusterMarkerClickListener2 implements GoogleMap.OnMarkerClickListener {
  private final GroupChatLiveLocationsActivity2 activity;
  
  ClusterMarkerClickListener2(GroupChatLiveLocationsActivity2 activity) {
    this.activity = activity;
  }
  
  @Override
  public final boolean onMarkerClick(final Marker marker) {
    final GroupChatLiveLocationsActivity2 activity = this.activity;
    // The map is checked before any view state changes, and it is read again below for the zoom
    // test.
    Preconditions.checkNotEmpty(activity.map);
    activity.liveLocationsView.userInteracted = true;
    activity.liveLocationsView.showingAll = false;
    activity.liveLocationsView.showAllButton.setVisibility(View.VISIBLE);

    if (!(marker.getTag() instanceof LocationCluster)) {
        activity.liveLocationsView.clearSelection();
        return true;
    }

    LocationCluster markerData = (LocationCluster) marker.getTag();
    Marker clusterMarker = marker;

    // When f() is false, the tag's cluster is found again from its first item and its marker comes
    // from activity.markers. A missing cluster clears the selection.
    if (!marker.f()) {
        markerData = activity.liveLocationsView.findCluster(markerData.items.get(0));
        if (markerData == null) {
            activity.liveLocationsView.clearSelection();
            return true;
        }
        clusterMarker = activity.markers.get(markerData.markerId);
    }

    // Type 1 clusters clear the selection. A single item is selected and its marker's d() is
    // called.
    if (markerData.type == 1) {
        activity.liveLocationsView.clearSelection();
    } else if (markerData.items.size() == 1) {
        activity.liveLocationsView.selectCluster(markerData, true);
        clusterMarker.d();
    } else if (activity.map.getCameraPosition().zoom >= 16.0F) {
        activity.liveLocationsView.selectCluster(markerData, true);
    } else {
        activity.zoomToItems(markerData.items, true);
        activity.liveLocationsView.expandCluster(markerData, activity.map.getCameraPosition().zoom);
    }

    return true;
  }
}
