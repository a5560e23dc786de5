/*
 * Callbacks a marker uses to report taps, clicks and changes, and to ask whether the map is being
 * dragged.
 */
package com.facebook.maps;

import com.facebook.maps.tiles.MarkerOverlay;

public interface MapEventListener {
    boolean onMarkerTap(MarkerOverlay marker);
    boolean onMarkerClick(MarkerOverlay marker);
    void onMarkerChanged(MarkerOverlay marker);
    boolean isDragging();
}
