/*
 * Carries one requested camera change in public fields that the caller fills in. Float fields left
 * at UNSET count as not set, and center and bounds stay null unless given.
 */
package com.facebook.maps;

import com.facebook.maps.tiles.MapBounds;
import com.facebook.maps.tiles.MapPoint;

/** A camera change for MapController.animateCamera; a float field equal to UNSET is not set. */
public final class CameraUpdate {
    public static final float UNSET = -2.1474836E9F;
    public float zoom = UNSET;
    public float zoomBy = UNSET;
    public float focusX = UNSET;
    public float focusY = UNSET;
    public float scrollX = UNSET;
    public float scrollY = UNSET;
    public float rotation = UNSET;
    public MapPoint center;
    public MapBounds bounds;
    public int boundsWidth;
    public int boundsHeight;
    public int padding;
}
