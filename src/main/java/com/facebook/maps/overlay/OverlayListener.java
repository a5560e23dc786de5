/*
 * Adds an overlay with priority 3 that is not clickable and whose draw does nothing, so it never
 * paints over the map.
 */
package com.facebook.maps.overlay;

import android.graphics.Canvas;

import com.facebook.maps.MapController;

/** The overlay that the map options switch on with TileViewToggles.setTouchListenerEnabled; it draws nothing. */
public final class OverlayListener extends com.facebook.maps.MapOverlay {
    public OverlayListener(MapController controller) {
        super(controller);
        this.priority = 3;
        this.clickable = false;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
