/*
 * Handles marker taps on the first activity's map controller, and every tap leaves show-all mode.
 * A tapped cluster whose marker is hidden is looked up again; the cluster is then selected, has
 * its info view opened, or is zoomed into. Taps on markers without a cluster tag clear the
 * selection. Every path returns true.
 */
package com.mivevia.location;

import android.view.View;

import com.mivevia.location.model.LocationCluster;
import com.lanvedor.util.Preconditions;

final class ClusterMarkerClickListener implements com.facebook.maps.MapController.MarkerClickListener {
  private final GroupChatLiveLocationsActivity activity;
  
  ClusterMarkerClickListener(GroupChatLiveLocationsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final boolean onMarkerClick(final com.facebook.maps.tiles.MarkerOverlay markerOverlay) {
    final GroupChatLiveLocationsActivity activity = this.activity;
    activity.liveLocationsView.userInteracted = true;
    activity.liveLocationsView.showingAll = false;
    activity.liveLocationsView.showAllButton.setVisibility(View.VISIBLE);
    if (!(markerOverlay.getTag() instanceof LocationCluster)) {
        activity.liveLocationsView.clearSelection();
        return true;
    }

    LocationCluster markerData = (LocationCluster) markerOverlay.getTag();
    com.facebook.maps.tiles.MarkerOverlay marker = markerOverlay;

    // For a hidden marker, the cluster that now holds the tag's first item is looked up again, and
    // its own marker is taken from activity.markers. If no cluster holds that item, the selection
    // is cleared.
    if (!markerOverlay.visible) {
        markerData = activity.liveLocationsView.findCluster(markerData.items.get(0));
        if (markerData == null) {
            activity.liveLocationsView.clearSelection();
            return true;
        } else {
            marker = activity.markers.get(markerData.markerId);
        }
    }

    // Type 1 clusters only clear the selection. A single-item cluster is selected and its marker's
    // info view is created.
    if (markerData.type == 1) {
        activity.liveLocationsView.clearSelection();
    } else if (markerData.items.size() == 1) {
        activity.liveLocationsView.selectCluster(markerData, true);
        marker.createInfoView();
    } else if (Preconditions.checkNotEmpty(activity.map).getCameraPosition().zoom >= 16.0F) {
        activity.liveLocationsView.selectCluster(markerData, true);
    } else {
        activity.zoomToItems(markerData.items, true);
        activity.liveLocationsView.expandCluster(markerData, activity.map.getCameraPosition().zoom);
    }
    return true;
  }
}
