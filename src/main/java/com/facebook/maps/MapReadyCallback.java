package com.facebook.maps;

/**
 * Used to respond to when the map is ready to be configured.
 */
public interface MapReadyCallback {
    /** Called with the controller of the map once the map is ready. */
    void onMapReady(MapController controller);
}
