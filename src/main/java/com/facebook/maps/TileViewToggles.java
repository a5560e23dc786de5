/*
 * Adds and removes optional overlays on a MapController. Each method creates and registers its
 * overlay only when enabling finds the field null, and removes and nulls it only when disabling
 * finds it set. Repeated calls with the same value therefore have no further effect.
 */
package com.facebook.maps;

import com.facebook.maps.overlay.GestureHandler;
import com.facebook.maps.overlay.MyLocationButton;
import com.facebook.maps.overlay.OverlayListener;

public final class TileViewToggles {
    /**
     * Gates only the location button in updateLayoutListener.
     */
    public boolean enabled = true;
    private MapController view;

    protected TileViewToggles(MapController view) {
        this.view = view;
    }

    // UI components ---------------------------------------------------------------

    public final void setTouchListenerEnabled(boolean enabled) {
        // The OverlayListener is stored in the controller's gestureDetector field.
        if (enabled) {
            if (view.gestureDetector == null) {
                view.gestureDetector = new OverlayListener(view);
                view.addOverlay(view.gestureDetector);
            }
        } else {
            if (view.gestureDetector != null) {
                view.removeOverlay(view.gestureDetector);
                view.gestureDetector = null;
            }
        }
    }

    boolean touchEnabled;
    boolean drawEnabled;

    public final void updateLayoutListener() {
        // The button exists only while both this flag and the controller's my-location setting are
        // on, so call this again after either one changes.
        boolean wantsLayout = enabled && view.isMyLocationEnabled();
        if (wantsLayout) {
            if (view.zoomController == null) {
                view.zoomController = new MyLocationButton(view);
                view.addOverlay(view.zoomController);
            }
        } else {
            if (view.zoomController != null) {
                view.removeOverlay(view.zoomController);
                view.zoomController = null;
            }
        }
    }

    boolean zoomEnabled;

    /**
     * The GestureHandler is stored in the controller's overlayManager field.
     */
    public final void setScrollListenerEnabled(boolean enabled) {
        if (enabled) {
            if (view.overlayManager == null) {
                view.overlayManager = new GestureHandler(view);
                view.addOverlay(view.overlayManager);
            }
        } else {
            if (view.overlayManager != null) {
                view.removeOverlay(view.overlayManager);
                view.overlayManager = null;
            }
        }
    }

    boolean scrollEnabled;
}
