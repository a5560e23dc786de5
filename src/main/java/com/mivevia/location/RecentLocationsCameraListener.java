/*
 * Reacts to camera changes by refreshing cluster markers, but only when the zoom crosses a step.
 */
package com.mivevia.location;

final class RecentLocationsCameraListener implements com.facebook.maps.MapController.CameraChangeListener {
    final private GroupChatRecentLocationsActivity activity;

    RecentLocationsCameraListener(GroupChatRecentLocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onCameraChange(com.facebook.maps.tiles.CameraPosition position) {
        GroupChatRecentLocationsActivity activity = this.activity;
        // Zoom is compared in truncated fifths. For example, 12.1 and 12.3 give 60 and 61, so
        // zoomLevel is refreshed from the map's current camera and the clusters are redrawn; 12.1
        // and 12.15 both give 60, so nothing happens.
        if ((int)(activity.zoomLevel * 5.0F) != (int)(position.zoom * 5.0F)) {
            activity.zoomLevel = activity.map.getCameraPosition().zoom;
            activity.refreshClusterMarkers();
        }
    }
}
