/*
 * Turns cumulative traffic readings into per-category usage totals and reports them once per day.
 * syncUsage takes the app's byte counters from TrafficStats and the other counters from a
 * Statistics.Data, then calls accumulate for each category. accumulate subtracts the reading saved
 * at the previous call and writes the difference under "all" and, on a mobile network, also under
 * "mobile". When the stored sync date differs from today, the totals gathered so far go out as one
 * DataUsageEvent, the counters are cleared, and the date and sampling flag are refreshed. All
 * state lives in the UsageStore and AppPreferences, so syncUsage is synchronized to keep each
 * read-then-write step whole.
 */
package com.mivevia.datausage;

import android.net.TrafficStats;
import android.os.Process;

import com.mivevia.Statistics;
import com.mivevia.core.AppPreferences;
import com.mivevia.core.NetworkInfo2;
import com.mivevia.stats.SamplingRate;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.fieldstats.events.DataUsageEvent;
import com.lanvedor.util.Log;

// Responsible for syncing data usage.
//
// Takes a Statistics.Data with captured data usage stats and records
// the usage into the `UsageStore`, relative to the previous sync point.
public final class DataUsageSync {
    /**
     * Every write goes here; its prefs field is also read directly for the saved readings that
     * accumulate subtracts from.
     */
    private final UsageStore usageStore;

    /**
     * Receives the daily DataUsageEvent.
     */
    private final FieldStats statsLogger;

    /**
     * Holds the last sync date, the logging flag and the enabled check that gates every write.
     */
    private final AppPreferences prefs;

    /**
     * Only used by isMobile, to decide whether usage is also written under "mobile".
     */
    private final NetworkInfo2 networkInfo;

    public DataUsageSync(FieldStats statsLogger, UsageStore usageStore, NetworkInfo2 networkInfo, AppPreferences prefs) {
        this.statsLogger = statsLogger;
        this.usageStore = usageStore;
        this.networkInfo = networkInfo;
        this.prefs = prefs;
    }

    // Resets all values in the UsageStore.
    private void resetCounters() {
        // Walks every network and category pair from UsageKeys, 2 networks by 9 categories, so 18
        // counters are cleared.
        for (String network : UsageKeys.networks) {
            for (String category : UsageKeys.categories) {
                usageStore.prefs.setCounter(0L, category, network);
                usageStore.prefs.removeCounter(0L, category, network);
            }
        }
    }

    // 제공된 카테고리에 대해 마지막 동기화 지점과 비교한
    // 데이터 사용량을 기록하고, 현재 값을 새 동기화 지점으로 저장합니다.
    private void accumulate(TrafficCounts currentCounts, String category) {
        TrafficCounts lastCounts;
        // Only the received key is tested for presence; a missing sent key on its own would read
        // as 0.
        if (!usageStore.prefs.sharedPreferences.contains(AppPreferences.usageKey("data_usage_received", category))) {
            lastCounts = null;
        } else {
            long lastReceived = usageStore.prefs.sharedPreferences.getLong(AppPreferences.usageKey("data_usage_received", category), 0L);
            long lastSent = usageStore.prefs.sharedPreferences.getLong(AppPreferences.usageKey("data_usage_sent", category), 0L);
            lastCounts = new TrafficCounts(lastReceived, lastSent);
        }

        // With no saved reading the current one becomes the baseline, so the first call for a
        // category records a difference of 0.
        if (lastCounts == null) {
            usageStore.write(currentCounts, category);
            lastCounts = currentCounts;
        }

        TrafficCounts output;
        // Example: saved received 1000 and sent 400, current 1500 and 450, gives 500 received and
        // 50 sent, written to "all" and, on mobile, also to "mobile".
        TrafficCounts toWriteOut = currentCounts.subtract(lastCounts);

        // When the counters went backwards, we just pretend
        // that no data usage occurred and write `0`.

        if (toWriteOut.sent < 0 || toWriteOut.received < 0) {
            output = new TrafficCounts(0, 0);
            if (isMobile()) usageStore.write(output, category, "mobile");
            usageStore.write(output, category, "all");
        } else {
            output = currentCounts.subtract(lastCounts);
            if (isMobile()) usageStore.write(output, category, "mobile");
            usageStore.write(output, category, "all");
        }

        // Saving the current reading last means the next call measures only what changed after
        // this one, including after a negative difference.
        usageStore.write(currentCounts, category);
    }


    /**
     * Usage is written under "mobile" only when the network type equals 2.
     */
    private boolean isMobile() {
        return networkInfo.type() == 2;
    }

    // 주어진 데이터를 데이터 사용 스토어와 동기화합니다.
    public synchronized void syncUsage(Statistics.Data rawData) {
        // A null date means no sync has run yet; a different date means the day rolled over since
        // the last sync.
        String lastSyncDate = prefs.sharedPreferences.getString("data_usage_last_sync_date", null);

        if (lastSyncDate != null && !lastSyncDate.equals(UsageStore.todayKey())) {
            // 날짜가 바뀌었으면 지난 사용량을 로그로 남깁니다.

            if (prefs.isDataUsageEnabled()) {
                DataUsageEvent logEvent = new DataUsageEvent();

                // Each category is read for both networks; t1 to t9 follow the same order as the
                // event fields set below.
                TrafficCounts t1All = usageStore.read("total", "all");
                TrafficCounts t1Mobile = usageStore.read("total", "mobile");

                TrafficCounts t2All = usageStore.read("media", "all");
                TrafficCounts t2Mobile = usageStore.read("media", "mobile");

                TrafficCounts t3All = usageStore.read("mservice", "all");
                TrafficCounts t3Mobile = usageStore.read("mservice", "mobile");

                TrafficCounts t4All = usageStore.read("voip", "all");
                TrafficCounts t4Mobile = usageStore.read("voip", "mobile");

                TrafficCounts t5All = usageStore.read("gdrive", "all");
                TrafficCounts t5Mobile = usageStore.read("gdrive", "mobile");

                TrafficCounts t6All = usageStore.read("status", "all");
                TrafficCounts t6Mobile = usageStore.read("status", "mobile");

                TrafficCounts t7All = usageStore.read("message_count", "all");
                TrafficCounts t7Mobile = usageStore.read("message_count", "mobile");

                TrafficCounts t8All = usageStore.read("media_count", "all");
                TrafficCounts t8Mobile = usageStore.read("media_count", "mobile");

                TrafficCounts t9All = usageStore.read("status_count", "all");
                TrafficCounts t9Mobile = usageStore.read("status_count", "mobile");

                // Each long count is widened to double for the event; byte and message categories
                // share the same received and sent layout.
                logEvent.totalReceived = (double) t1All.received;
                logEvent.totalSent = (double) t1All.sent;
                logEvent.totalMobileReceived = (double) t1Mobile.received;
                logEvent.totalMobileSent = (double) t1Mobile.sent;

                logEvent.mediaReceived = (double) t2All.received;
                logEvent.mediaSent = (double) t2All.sent;
                logEvent.mediaMobileReceived = (double) t2Mobile.received;
                logEvent.mediaMobileSent = (double) t2Mobile.sent;

                logEvent.messageServiceReceived = (double) t3All.received;
                logEvent.messageServiceSent = (double) t3All.sent;
                logEvent.messageServiceMobileReceived = (double) t3Mobile.received;
                logEvent.messageServiceMobileSent = (double) t3Mobile.sent;

                logEvent.voipReceived = (double) t4All.received;
                logEvent.voipSent = (double) t4All.sent;
                logEvent.voipMobileReceived = (double) t4Mobile.received;
                logEvent.voipMobileSent = (double) t4Mobile.sent;

                logEvent.googleDriveReceived = (double) t5All.received;
                logEvent.googleDriveSent = (double) t5All.sent;
                logEvent.googleDriveMobileReceived = (double) t5Mobile.received;
                logEvent.googleDriveMobileSent = (double) t5Mobile.sent;

                logEvent.statusReceived = (double) t6All.received;
                logEvent.statusSent = (double) t6All.sent;
                logEvent.statusMobileReceived = (double) t6Mobile.received;
                logEvent.statusMobileSent = (double) t6Mobile.sent;

                logEvent.messageCountReceived = (double) t7All.received;
                logEvent.messageCountSent = (double) t7All.sent;
                logEvent.messageCountMobileReceived = (double) t7Mobile.received;
                logEvent.messageCountMobileSent = (double) t7Mobile.sent;

                logEvent.mediaCountReceived = (double) t8All.received;
                logEvent.mediaCountSent = (double) t8All.sent;
                logEvent.mediaCountMobileReceived = (double) t8Mobile.received;
                logEvent.mediaCountMobileSent = (double) t8Mobile.sent;

                logEvent.statusCountReceived = (double) t9All.received;
                logEvent.statusCountSent = (double) t9All.sent;
                logEvent.statusCountMobileReceived = (double) t9Mobile.received;
                logEvent.statusCountMobileSent = (double) t9Mobile.sent;

                // The event goes out at the rate given by the shared sampler.
                statsLogger.log(logEvent, sampler.rate(1));

                // The log line carries only the "all" figures of the six byte categories; mobile
                // and count values appear only in the event.
                Log.i("datausagesync/log/" +
                    "total_recv=" + t1All.received + ", " +
                    "total_sent=" + t1All.sent + ", " +
                    "media_recv=" + t2All.received + ", " +
                    "media_sent=" + t2All.sent + ", " +
                    "msg_recv=" + t3All.received + ", " +
                    "msg_sent=" + t3All.sent + ", " +
                    "voip_recv=" + t4All.received + ", " +
                    "voip_sent=" + t4All.sent + ", " +
                    "gdrive_recv=" + t5All.received + ", " +
                    "gdrive_sent=" + t5All.sent + ", " +
                    "status_recv=" + t6All.received + ", " +
                    "status_sent=" + t6All.sent

                );

                // Clearing after logging keeps the next day's totals from including the ones just
                // reported.
                resetCounters();
            }

            // The same key as compared above, so a day rolls over once.
            prefs.edit()
                .putString("data_usage_last_sync_date", UsageStore.todayKey())
                .apply();

            // Stores a new sampling draw on each rollover, before the enabled check below runs
            // again.
            prefs.edit()
                .putBoolean("data_usage_logging_enabled", sampler.sample(1))
                .apply();

            // The readings written here become the new day's baseline, so the accumulate pass
            // below finds a difference near 0 on this call.
            if (prefs.isDataUsageEnabled()) {
                // 카운터를 초기화하고 새 동기화 지점을 저장합니다.

                resetCounters();

                int uid = Process.myUid();

                // The platform reports bytes received and sent by this app's uid since boot; these
                // feed only the "total" category, while every other category comes from rawData.
                long uidRxFromNative = TrafficStats.getUidRxBytes(uid);
                long uidTxFromNative = TrafficStats.getUidTxBytes(uid);

                TrafficCounts total = new TrafficCounts(
                        uidRxFromNative,
                        uidTxFromNative);

                TrafficCounts media = new TrafficCounts(
                        rawData.rx_media_bytes,
                        rawData.tx_media_bytes);

                TrafficCounts message_service = new TrafficCounts(
                        rawData.rx_message_service_bytes,
                        rawData.tx_message_service_bytes);

                TrafficCounts voip = new TrafficCounts(
                        rawData.rx_voip_bytes,
                        rawData.tx_voip_bytes);

                TrafficCounts gdrive = new TrafficCounts(
                        rawData.rx_google_drive_bytes,
                        rawData.tx_google_drive_bytes);

                TrafficCounts status = new TrafficCounts(
                        rawData.rx_status_bytes,
                        rawData.tx_status_bytes);

                // The last three categories count messages rather than bytes but use the same
                // TrafficCounts pair.
                TrafficCounts messageCount = new TrafficCounts(
                    rawData.rx_text_msgs,
                    rawData.tx_text_msgs
                );

                TrafficCounts mediaCount = new TrafficCounts(
                        rawData.rx_media_msgs,
                        rawData.tx_media_msgs
                );

                TrafficCounts statusCount = new TrafficCounts(
                        rawData.rx_statuses,
                        rawData.tx_statuses
                );

                usageStore.write(total, "total");
                usageStore.write(media, "media");
                usageStore.write(message_service, "mservice");
                usageStore.write(voip, "voip");
                usageStore.write(gdrive, "gdrive");
                usageStore.write(status, "status");
                usageStore.write(messageCount, "message_count");
                usageStore.write(mediaCount, "media_count");
                usageStore.write(statusCount, "status_count");
            }
        }

        else if (lastSyncDate == null) {
            // 첫 실행입니다. 기록할 로그가 없습니다.

            prefs.edit()
                    .putString("data_usage_last_sync_date", UsageStore.todayKey())
                    .apply();
        }

        // Runs after either branch above, so each enabled call adds the usage since the previous
        // call to today's totals.
        if (prefs.isDataUsageEnabled()) {
            int uid = Process.myUid();

            long uidRxFromNative = TrafficStats.getUidRxBytes(uid);
            long uidTxFromNative = TrafficStats.getUidTxBytes(uid);

            TrafficCounts total = new TrafficCounts(
                    uidRxFromNative,
                    uidTxFromNative);

            TrafficCounts media = new TrafficCounts(
                    rawData.rx_media_bytes,
                    rawData.tx_media_bytes);

            TrafficCounts message_service = new TrafficCounts(
                    rawData.rx_message_service_bytes,
                    rawData.tx_message_service_bytes);

            TrafficCounts voip = new TrafficCounts(
                    rawData.rx_voip_bytes,
                    rawData.tx_voip_bytes);

            TrafficCounts gdrive = new TrafficCounts(
                    rawData.rx_google_drive_bytes,
                    rawData.tx_google_drive_bytes);

            TrafficCounts status = new TrafficCounts(
                    rawData.rx_status_bytes,
                    rawData.tx_status_bytes);

            TrafficCounts messageCount = new TrafficCounts(
                    rawData.rx_text_msgs,
                    rawData.tx_text_msgs
            );

            TrafficCounts mediaCount = new TrafficCounts(
                    rawData.rx_media_msgs,
                    rawData.tx_media_msgs
            );

            TrafficCounts statusCount = new TrafficCounts(
                    rawData.rx_statuses,
                    rawData.tx_statuses
            );

            // These category names must match those in UsageKeys and the reads above, or resets
            // and reports would miss them.
            accumulate(total, "total");
            accumulate(media, "media");
            accumulate(message_service, "mservice");
            accumulate(voip, "voip");
            accumulate(gdrive, "gdrive");
            accumulate(status, "status");
            accumulate(messageCount, "message_count");
            accumulate(mediaCount, "media_count");
            accumulate(statusCount, "status_count");
        }
    }

    /**
     * Shared by every instance; used both for the event's logging rate and for the daily draw of
     * the logging flag.
     */
    private static final SamplingRate sampler = new SamplingRate(10, 250);
}
