/*
 * Bundles the message store, media manager, preferences and location cache together with a Handler
 * bound to the main looper.
 */
package com.mivevia.messaging;

import android.os.Handler;
import android.os.Looper;

import com.mivevia.MediaManager;
import com.mivevia.data.MessageStore;

public final class MessagingComponents {
    public final Handler mainHandler;
    public final MediaManager settings;
    public final com.mivevia.core.AppPreferences prefs;
    public final MessageStore store;
    public final com.mivevia.location.LocationManager2 locationCache;

    public MessagingComponents(MessageStore store, MediaManager settings, com.mivevia.core.AppPreferences prefs, com.mivevia.location.LocationManager2 locationCache) {
        // The handler is created here rather than passed in, so work posted to it always runs on
        // the main thread, whichever thread built this object.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.store = store;
        this.settings = settings;
        this.prefs = prefs;
        this.locationCache = locationCache;
    }
}
