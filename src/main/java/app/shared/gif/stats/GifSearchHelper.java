/*
 * Keeps a boolean flag in the default shared preferences and sends session events to FieldStats.
 * The two methods share no state.
 */
package app.shared.gif.stats;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.fieldstats.events.GifSearchSessionEvent;
import com.mivevia.gif_search.GifSource;

/**
 * GIF search statistics: the search state the controller reports (kept in the default
 * preferences as "gif_search_state") and one session event per closed search.
 */
public final class GifSearchHelper {
    private GifSearchHelper() {
    }

    public static void updateSearchState(Context context, boolean state) {
        // apply updates the in-memory value at once and writes to disk later, so a read right
        // after sees the new state.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("gif_search_state", state).apply();
    }

    public static void logSession(FieldStats fieldStats, GifSource source) {
        GifSearchSessionEvent event = new GifSearchSessionEvent();
        // The event carries only the source's provider type. Each call logs one event, so call it
        // once per closed session.
        event.provider = source.getProviderType();
        fieldStats.logEvent(event, 1);
    }
}
