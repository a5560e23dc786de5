/*
 * Sorts a timestamp into a MediaBucket header and gives each header its label. getBucket measures
 * age against the current clock, so the same timestamp can land in a different bucket on a later
 * call. equals and hashCode let buckets of one kind, or of one calendar month, match each other.
 */
package com.mivevia.gallerypicker;

import android.content.Context;

import com.mivevia.LocaleInfo;
import com.mivevia.R;
import com.mivevia.core.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Puts a gallery item's time into its header bucket: the last seven days, the rest of the last
 * thirty, else its calendar month.
 */
public final class BucketGrouper {
    private final AppContext appContext;
    private final LocaleInfo localeInfo;

    public BucketGrouper(AppContext appContext, LocaleInfo localeInfo) {
        this.appContext = appContext;
        this.localeInfo = localeInfo;
    }

    public final MediaBucket getBucket(long timestamp) {
        long now = System.currentTimeMillis();
        MediaBucket bucket = new MediaBucket(appContext.context, localeInfo);
        // Age is now minus timestamp in milliseconds, 86400000 being one day. Ten days old:
        // 864000000 is not under 604800000 but is under 2592000000, so it goes to the last-month
        // bucket, whose time is set to seven days ago. A future timestamp gives a negative age and
        // lands in the last week.
        if (now - timestamp < 7L * 86400000L) {
            bucket.type = MediaBucket.LAST_WEEK;
            bucket.setTimeInMillis(now);
        } else if (now - timestamp < 30L * 86400000L) {
            bucket.type = MediaBucket.LAST_MONTH;
            bucket.setTimeInMillis(now - 7L * 86400000L);
        } else {
            bucket.type = MediaBucket.OLDER;
            bucket.setTimeInMillis(timestamp);
            // An older time is cut back to midnight on the first of its month, so every item of
            // that month yields an equal bucket.
            bucket.set(Calendar.DAY_OF_MONTH, 1);
            bucket.set(Calendar.HOUR_OF_DAY, 0);
            bucket.set(Calendar.MINUTE, 0);
            bucket.set(Calendar.SECOND, 0);
            bucket.set(Calendar.MILLISECOND, 0);
        }
        return bucket;
    }

    /** One header: its kind, its time (the newest it can hold) and how many rows it heads. */
    public static final class MediaBucket extends GregorianCalendar {
        static final int LAST_WEEK = 0;
        static final int LAST_MONTH = 1;
        static final int OLDER = 2;
        private final transient Context context;
        private final transient LocaleInfo localeInfo;
        int type;
        public int count;

        MediaBucket(Context context, LocaleInfo localeInfo) {
            this.context = context;
            this.localeInfo = localeInfo;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof MediaBucket)) {
                return false;
            }
            MediaBucket bucket = (MediaBucket) other;
            // For the two recent kinds only the kind decides equality, whatever their times; month
            // buckets also need the same year and month.
            return type == bucket.type && (type != OLDER
                    || (get(YEAR) == bucket.get(YEAR) && get(MONTH) == bucket.get(MONTH)));
        }

        @Override
        public int hashCode() {
            // Month buckets hash to year times 12 plus month, which is not negative for any year
            // from 0 on, while the recent kinds give -1 and -2, so they never share a hash with a
            // month.
            return type == OLDER ? get(YEAR) * 12 + get(MONTH) : -1 - type;
        }

        @Override
        public String toString() {
            if (type == LAST_WEEK) {
                return context.getString(R.string.gallery_bucket_week);
            }
            if (type == LAST_MONTH) {
                return context.getString(R.string.gallery_bucket_month);
            }
            // Month buckets read as the month name and year in the language and country of the
            // LocaleInfo.
            Locale locale = new Locale(localeInfo.getLanguage(), localeInfo.getCountry());
            return new SimpleDateFormat("MMMM yyyy", locale).format(getTime());
        }
    }
}
