/*
 * Drives one DataUsageSync through a run of cumulative media byte counters and reads the
 * per-category totals back from a UsageStore built on the same AppPreferences. Each sync adds only
 * the difference from the counters seen at the previous sync. Writing an older date into the
 * stored last-sync date makes the next sync count as the start of a new day.
 */
package com.mivevia.datausage;

import static org.junit.Assert.assertEquals;

import com.lanvedor.fieldstats.FieldStats;
import com.mivevia.Statistics;
import com.mivevia.core.AppPreferences;
import com.mivevia.core.NetworkInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Data usage is counted against the last sync point and logged and reset once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUsageSyncTest {

    @Test
    public void countsUsageSinceTheLastSyncAndStartsOverOnANewDay() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Logging is switched on before the sync object is built, so it is already on for the
        // first call.
        prefs.edit().putBoolean("data_usage_logging_enabled", true).apply();
        UsageStore store = new UsageStore(prefs);
        DataUsageSync sync = new DataUsageSync(FieldStats.getInstance(), store, NetworkInfo2.getInstance(), prefs);

        Statistics.Data data = new Statistics.Data();
        data.rx_media_bytes = 1000;
        data.tx_media_bytes = 400;
        sync.syncUsage(data);
        assertEquals("the first sync only sets the sync point", 0, store.read("media", "all").received);

        data.rx_media_bytes = 1500;
        data.tx_media_bytes = 450;
        sync.syncUsage(data);
        data.rx_media_bytes = 1600;
        sync.syncUsage(data);
        // Worked numbers: the second sync adds 1500 − 1000 = 500 received and 450 − 400 = 50 sent.
        // The third adds 1600 − 1500 = 100 received, for 600 in all, while sent stays at 50.
        assertEquals(600, store.read("media", "all").received);
        assertEquals(50, store.read("media", "all").sent);

        // a counter that went backwards counts nothing
        data.rx_media_bytes = 100;
        sync.syncUsage(data);
        assertEquals(600, store.read("media", "all").received);

        // A past date in the shared preferences makes the next sync the first one of a new day.
        prefs.edit().putString("data_usage_last_sync_date", "2000-01-01").apply();
        data.rx_media_bytes = 300;
        sync.syncUsage(data);
        assertEquals("the day's usage was logged and cleared", 0, store.read("media", "all").received);
        // After the rollover, the stored date is read straight from the underlying
        // SharedPreferences and holds the store's key for today.
        assertEquals(UsageStore.todayKey(), prefs.sharedPreferences.getString("data_usage_last_sync_date", null));
    }
}
