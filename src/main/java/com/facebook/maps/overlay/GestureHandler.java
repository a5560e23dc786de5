/*
 * Adds an overlay with priority 3 that is not clickable and whose draw does nothing, so it shows
 * nothing on the map.
 */
package com.facebook.maps.overlay;

import android.graphics.Canvas;

import com.facebook.maps.MapController;

/** Present while rotate gestures are on: MapView turns the map with two fingers only then. */
public final class GestureHandler extends com.facebook.maps.MapOverlay {
    public GestureHandler(MapController controller) {
        super(controller);
        this.priority = 3;
        this.clickable = false;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
