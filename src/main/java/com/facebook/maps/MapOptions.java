/*
 * Settings read once by the MapController constructor, which clamps the zoom preferences to 2
 * through 19.
 */
package com.facebook.maps;

import com.facebook.maps.tiles.CameraPosition;

/** Behavior for the initial map view */
public final class MapOptions {
    public boolean compassEnabled;
    String tileOverlayName;
    int mapType = 1;
    public boolean zoomControlsEnabled = true;
    public boolean zoomGesturesEnabled = true;
    public CameraPosition cameraPosition;
    public boolean myLocationEnabled;
    public boolean rotateEnabled;
    public boolean scrollEnabled = true;
    float minZoomPreference = 2.0F;
    float maxZoomPreference = 19.0F;

    /**
     * Only mapType goes back to its default of 1; all other fields keep their values.
     */
    public final MapOptions reset() {
        this.mapType = 1;
        return this;
    }
}
