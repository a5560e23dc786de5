/*
 * An abstract overlay that keeps its items in a public, mutable list, while subclasses supply the
 * drawing through MapOverlay.
 */
package com.facebook.maps;

import java.util.ArrayList;
import java.util.List;

/** An overlay that draws groups of items; refreshLayers empties its cached entries. */
public abstract class ClusterOverlay extends MapOverlay {
    public final List<ClusterItem> entries = new ArrayList<>();

    protected ClusterOverlay(MapController controller) {
        super(controller);
    }
}
