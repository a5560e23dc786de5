/*
 * Supplies tiles for the current map type and tile width through CacheTileProvider, giving each
 * one a cache key and a server URL built from the shared preference. mapType, set by TileOverlay,
 * is part of both, so switching types never reuses another type's cached tiles.
 */
package com.facebook.maps.overlay;

import android.content.Context;
import android.preference.PreferenceManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Tiles from the tile server whose address is the setting "map_tile_server" (for example
 * http://127.0.0.1:port, see stubs/com/facebook/maps/stubs/TileServer.java): GET
 * /{mapType}/{z}/{x}/{y}.png?size={pixels}. Without the setting every tile is empty.
 */
public final class TileSource extends CacheTileProvider {
    public static final String SERVER_SETTING = "map_tile_server";
    private final Context context;
    /**
     * Package-private so that TileOverlay can change it; it starts at 1.
     */
    int mapType = 1;

    public TileSource(Context context, int width, int height) {
        super(context, width, height);
        this.context = context;
    }

    @Override
    protected String tileKey(int tx, int ty, int tz) {
        // The width is part of the key as well, so different tile sizes keep separate entries.
        return mapType + "-" + tz + "-" + tx + "-" + ty + "-" + tileWidth;
    }

    @Override
    public URL getUrl(int x, int y, int zoom) {
        // The setting is read on every call, so a new server address applies to the next tile
        // without a restart.
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_SETTING, null);
        if (server == null) {
            return null;
        }
        try {
            return new URL(server + "/" + mapType + "/" + zoom + "/" + x + "/" + y + ".png?size=" + tileWidth);
        } catch (MalformedURLException e) {
            // A malformed address is treated like a missing one.
            return null;
        }
    }
}
