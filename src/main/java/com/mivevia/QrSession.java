/*
 * Holds the linked browser's session state in static volatile fields. The constructor loads them
 * from the "qr_data" preferences, and saveSecret and resetState write them back. Each instance
 * also keeps an idle timer, a lazily read map of browsers, a pending challenge and a list of
 * observers. markActive records the time of the last activity, and scheduleIdleCheck arms a
 * ten-minute check on the UI handler. If the check finds nothing newer, it marks the browser
 * unavailable and runs the observers. The location classes write a new login's coordinates back to
 * the sessions table.
 */
package com.mivevia;

import android.Manifest;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Base64;

import com.lanvedor.util.BackgroundWorker;
import com.lanvedor.util.Log;
import com.mivevia.BrowserSessionStore.ChatDetails;
import com.mivevia.core.AppContext;
import com.mivevia.messaging.MessageSender;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The linked browser's session. The current one (its ref, login token, secret and browser) is kept
 * in the preferences file "qr_data"; the browsers that ever linked in BrowserSessionStore. A
 * session is active from a successful QR sync until it is reset. Each request's answer is kept by
 * its id, so a repeated request isn't acted on twice.
 */
public final class QrSession {
    /** A login challenge sent to a browser: value is what its HMAC must be taken over. */
    public static final class Challenge {
        public final String value;
        public final String type;
        public final String requestId;
        private final String ref;
        private final String browserId;

        public Challenge(String value, String type, String requestId, String ref, String browserId) {
            this.value = value;
            this.type = type;
            this.requestId = requestId;
            this.ref = ref;
            this.browserId = browserId;
        }

        /**
         * Both stored values must be present and equal to the arguments, so a challenge made
         * without a ref or a browser never matches anything.
         */
        public boolean matches(String ref, String browserId) {
            return this.ref != null && this.ref.equals(ref) && this.browserId != null && this.browserId.equals(browserId);
        }
    }

    /**
     * 600000 ms is ten minutes, used both as the timer's delay and as the idle threshold.
     */
    private static final long IDLE_TIMEOUT = 600000L;
    public static volatile String epoch;
    public static volatile String currentRef;
    public static volatile String currentBrowser;
    public static volatile String token;
    public static volatile String secret;
    public static volatile boolean browserChanged;
    public static volatile boolean foregroundService;
    /** The status each answered request got, by request id. */
    public static final Map<String, Integer> responses = new ConcurrentHashMap<>();

    public final AppContext appContext;
    public final BrowserSessionStore browserSessions;
    public final UiHandler uiHandler = new UiHandler();
    public final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /** Message ids the browser was sent in this epoch. */
    public final Set<String> idCache = ConcurrentHashMap.newKeySet();
    public final List<Runnable> observers = new CopyOnWriteArrayList<>();
    public volatile Challenge pendingChallenge;
    public volatile boolean webAvailable;
    /**
     * Null until getBrowsers first reads the store. After that the cached map is returned and the
     * store is not read again.
     */
    private volatile Map<String, ChatDetails> browsers;
    /**
     * Wall-clock milliseconds of the last markActive call, and 0 before any call.
     */
    private volatile long lastActivity;
    /**
     * A single Runnable is kept, so removeCallbacks in scheduleIdleCheck can find and cancel the
     * earlier posting.
     */
    private final Runnable idleCheck = this::onIdleCheck;

    public QrSession(AppContext appContext) {
        this.appContext = appContext;
        this.browserSessions = new BrowserSessionStore(appContext.context);
        SharedPreferences data = preferences();
        // The static fields are overwritten from disk, so each new QrSession resets them to the
        // saved values.
        currentRef = data.getString("ref", null);
        token = data.getString("token", null);
        secret = data.getString("secret", null);
        currentBrowser = data.getString("browser", null);
        browserChanged = data.getBoolean("browser_changed", false);
        // epoch and the request statuses never outlive an instance: both start empty each time one
        // is created.
        epoch = null;
        responses.clear();
    }

    private SharedPreferences preferences() {
        return appContext.context.getSharedPreferences("qr_data", android.content.Context.MODE_PRIVATE);
    }

    public static boolean isActive() {
        return currentRef != null;
    }

    public static boolean isCurrentBrowser(String browserId) {
        return browserId != null && browserId.equals(currentBrowser);
    }

    /** 32 random bytes, Base64. */
    public static String newChallenge() {
        byte[] value = new byte[32];
        // SecureRandom makes the challenge unpredictable to anyone who did not receive it.
        new SecureRandom().nextBytes(value);
        // 32 bytes encode to 44 Base64 characters, kept on one line by NO_WRAP.
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }

    public boolean commitString(String file, String key, String value) {
        // commit writes synchronously, and its result tells whether the value reached storage.
        return appContext.context.getSharedPreferences(file, android.content.Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public boolean saveSecret(String secret, boolean commit) {
        // The in-memory secret changes at once, even if the write that follows fails.
        QrSession.secret = secret;
        SharedPreferences.Editor editor = preferences().edit().putString("secret", secret);
        if (commit) {
            // commit blocks until the value is written and reports whether it succeeded. apply
            // returns at once and writes in the background, so that path returns true without
            // knowing the outcome.
            return editor.commit();
        }
        editor.apply();
        return true;
    }

    /** Ends the current session: its ref is dropped (keep: the browser, its token and secret stay). */
    public boolean resetState(boolean keep) {
        // Clearing currentRef makes isActive false straight away, before the preferences are
        // written.
        currentRef = null;
        webAvailable = false;
        pendingChallenge = null;
        SharedPreferences.Editor editor = preferences().edit().remove("ref");
        if (!keep) {
            token = null;
            secret = null;
            currentBrowser = null;
            editor.remove("token").remove("secret").remove("browser");
        }
        // All the removals land in one commit, and its result is returned.
        return editor.commit();
    }

    public void clearIdCache() {
        idCache.clear();
    }

    public void onSyncError(int code) {
        Log.w("qrsession/sync error " + code);
        // Observers run on an error too, so they can refresh from the current state.
        notifyObservers();
    }

    public void setResponseStatus(String requestId, int status) {
        // A null id is ignored because ConcurrentHashMap rejects null keys.
        if (requestId != null) {
            responses.put(requestId, status);
        }
    }

    /** Records the request's outcome and sends it to the browser. */
    public void sendResult(String requestId, int status) {
        // The status is stored before it is sent, so a repeat of the same request id already finds
        // it.
        setResponseStatus(requestId, status);
        MessageSender.getInstance().sendStatus(requestId, status);
    }

    public void markActive() {
        lastActivity = System.currentTimeMillis();
        // Only the cached in-memory entry of the current browser is refreshed; nothing is written
        // to the store here.
        ChatDetails browser = currentBrowser == null ? null : getBrowsers().get(currentBrowser);
        if (browser != null) {
            browser.lastActive = lastActivity;
        }
    }

    /** The browser counts as gone once it sent nothing for ten minutes. */
    public void scheduleIdleCheck() {
        // Removing first keeps a single pending check, so each call moves the deadline to ten
        // minutes from now.
        uiHandler.removeCallbacks(idleCheck);
        uiHandler.postDelayed(idleCheck, IDLE_TIMEOUT);
    }

    private void onIdleCheck() {
        // The check compares against the latest activity. Example: scheduled at 0 with activity at
        // 300000, the check at 600000 sees only 300000 elapsed and does nothing.
        if (webAvailable && System.currentTimeMillis() - lastActivity >= IDLE_TIMEOUT) {
            onUnavailable(lastActivity);
        }
    }

    public void onUnavailable(long lastSeen) {
        Log.i("qrsession/unavailable " + lastSeen);
        webAvailable = false;
        updateForegroundService();
        notifyObservers();
    }

    public void updateForegroundService() {
        // Only logs whether the foreground service is due, which needs an active session, an
        // available browser and the flag all set.
        Log.i("qrsession/foreground " + (isActive() && webAvailable && foregroundService));
    }

    public void notifyObservers() {
        // observers is a copy-on-write list, so an observer may add or remove observers while this
        // loop is running.
        for (Runnable observer : observers) {
            observer.run();
        }
    }

    /** The browsers that ever linked, by id, read once from the store. */
    public Map<String, ChatDetails> getBrowsers() {
        if (browsers == null) {
            Map<String, ChatDetails> loaded = new ConcurrentHashMap<>();
            // try-with-resources closes the cursor even if reading a row throws.
            try (Cursor c = browserSessions.dbHelper.getReadableDatabase().rawQuery("SELECT browser_id, secret, token, os, browser_type, last_active, timeout, fservice FROM sessions", null)) {
                while (c.moveToNext()) {
                    // Columns are read by their position in the SELECT: 0 id, 1 secret, 2 token, 3
                    // os and 4 browser type, with 6 timeout and 7 fservice read as 1 or 0. Column
                    // 5, last_active, is set just after.
                    ChatDetails browser = new ChatDetails(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(6) == 1, c.getInt(7) == 1);
                    browser.lastActive = c.getLong(5);
                    loaded.put(browser.browserId, browser);
                }
            }
            browsers = loaded;
        }
        return browsers;
    }

    public boolean isKnownBrowser(String browserId) {
        // A null id is rejected before the lookup, since containsKey on a ConcurrentHashMap throws
        // on a null key.
        return browserId != null && getBrowsers().containsKey(browserId);
    }

    /** The browser if it holds a secret to log in with; null otherwise. */
    public ChatDetails getActiveBrowser(ChatDetails browser) {
        return browser != null && browser.secret != null ? browser : null;
    }

    /** Keeps where a browser logged in. */
    final class LocationUpdater implements Runnable {
        private final ChatDetails browser;
        private final Location location;

        LocationUpdater(ChatDetails browser, Location location) {
            this.browser = browser;
            this.location = location;
        }

        @Override
        public void run() {
            // The in-memory entry is updated first, then the sessions row with the same
            // browser_id. If no row matches, the table is left unchanged.
            browser.latitude = location.getLatitude();
            browser.longitude = location.getLongitude();
            ContentValues values = new ContentValues();
            values.put("lat", browser.latitude);
            values.put("lon", browser.longitude);
            browserSessions.dbHelper.getWritableDatabase().update("sessions", values, "browser_id=?", new String[]{browser.browserId});
        }
    }

    /** Takes the first fix that comes for a new browser's login, then stops listening. */
    final class BrowserLocationListener implements LocationListener {
        private final ChatDetails browser;
        private final RestrictedPermissions locationAccess;

        BrowserLocationListener(ChatDetails browser, RestrictedPermissions locationAccess) {
            this.browser = browser;
            this.locationAccess = locationAccess;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Unregistering first means later fixes are ignored, so each login gets a single
            // write.
            locationAccess.removeUpdates(this);
            // The database write is moved off the thread that delivered the fix.
            BackgroundWorker.execute(new LocationUpdater(browser, location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
