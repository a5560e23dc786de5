/*
 * Shows the base map by asking the TileSource for each tile TileDrawable needs, kept in a
 * QuadTree. Changing the map type writes it into the source and clears the loaded tiles so that
 * every position loads again.
 */
package com.facebook.maps.overlay;

import com.facebook.maps.MapController;
import com.facebook.maps.TileDrawable;
import com.facebook.maps.tiles.Tile;

/** The base map: tiles of the current map type from the TileSource. */
public final class TileOverlay extends TileDrawable {
    private final TileSource source;

    public TileOverlay(MapController controller, TileSource source) {
        super(controller, new QuadTree());
        this.source = source;
        // Below markers (1, 2) and not removed by clearOverlays.
        this.priority = 0;
    }

    public void setMapType(int mapType) {
        // Setting the same type does nothing, so loaded tiles survive.
        if (source.mapType != mapType) {
            source.mapType = mapType;
            clearTiles();
            invalidateMap();
        }
    }

    /** Once the camera animates, tiles that arrive fade in. */
    public void setAnimating(boolean animating) {
        this.trackTimes = animating;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        return source.getTile(x, y, zoom);
    }
}
