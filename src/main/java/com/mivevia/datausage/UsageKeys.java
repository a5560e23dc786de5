/*
 * Category and network names that resetCounters walks; they must match the strings DataUsageSync
 * passes to UsageStore.
 */
package com.mivevia.datausage;

// 내부 사용.
final class UsageKeys {
    static final String[] categories = {
            "total",
            "media",
            "mservice",
            "voip",
            "gdrive",
            "message_count",
            "media_count",
            "status",
            "status_count"
    };

    static final String[] networks = {
            "mobile",
            "all"
    };
}
