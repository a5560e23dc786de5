/*
 * A process-wide singleton that answers whether fine location is granted and whether a tile server
 * is configured. init stores the application context, and until init runs, AppContext's context is
 * used.
 */
package com.mivevia.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.facebook.maps.overlay.TileSource;
import com.mivevia.core.AppContext;

/**
 * The location permission and the map's availability, for the screens that show a map.
 */
public final class LocationHelper {
    private static final LocationHelper instance = new LocationHelper();
    private Context context;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.context = context.getApplicationContext();
    }

    private Context context() {
        return this.context != null ? this.context : AppContext.instance.context;
    }

    public boolean isGranted() {
        // The check goes through the stored or fallback context, so it works before any activity
        // exists.
        return context().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasLocationPermission() {
        return isGranted();
    }

    /** A map can be shown once the tile server is set. */
    public boolean isAvailable(Context context) {
        // Reads the default preferences of the passed context, not the stored one; any non-null
        // value counts as configured.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(TileSource.SERVER_SETTING, null) != null;
    }
}
