/*
 * Reads and writes a few location picker settings in the default shared preferences, keeping the
 * places source in a static field that is read from disk once and written back by save.
 */
package com.mivevia.data;

/**
 * The app's shared preferences holder that screens take from BaseActivity. Only its instance is used so far.
 */
public final class AppPrefs {
    private static final AppPrefs instance = new AppPrefs();

    public static AppPrefs getInstance() {
        return instance;
    }

    private AppPrefs() {
    }

    /** The places service the location picker asks: 1 or 3 (its hidden switch toggles them); 0 until read. */
    public static int placesSource;

    public static int getPlacesSource(com.mivevia.AppSettings config) {
        if (placesSource == 0) {
            // Loads once: any value other than 0 skips the read, and 1 is the default when nothing
            // is stored.
            placesSource = prefs().getInt("places_source", 1);
        }
        return placesSource;
    }

    public static void save() {
        // Writes whatever the static field holds now, so set it before calling.
        prefs().edit().putInt("places_source", placesSource).apply();
    }

    /** Whether the location picker tells that it has no location permission. */
    public boolean showLocationDialog() {
        return prefs().getBoolean("show_location_dialog", true);
    }

    public void setShowLocationDialog(boolean show) {
        prefs().edit().putBoolean("show_location_dialog", show).apply();
    }

    private static android.content.SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(com.mivevia.core.AppContext.instance.context);
    }
}
