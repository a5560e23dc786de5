/*
 * Owns the SQLiteOpenHelper for the linked-browser database and the ChatDetails row model. The
 * helper creates the sessions table when the database is first made. browser_id is the primary
 * key, so each browser has at most one row. The database is opened only when the helper is first
 * asked for it.
 */
package com.mivevia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The linked browsers, one row each in the table "sessions" of web_sessions.db.
 */
public final class BrowserSessionStore {
    /** One linked browser: its keys, what it runs on, when it was last active and where it logged in. */
    public static final class ChatDetails {
        /**
         * Final because it is the row's key; the other fields can change while the session lasts.
         */
        public final String browserId;
        public String secret;
        public String token;
        public String os;
        public String browserType;
        public boolean timeout;
        public boolean foregroundService;
        /**
         * lastActive corresponds to last_active; the table has no column for lastPing.
         */
        public long lastActive;
        public long lastPing;
        /**
         * Stored in the lat and lon columns.
         */
        public double latitude;
        public double longitude;

        /**
         * lastActive, lastPing, latitude and longitude are left at 0 by this constructor.
         */
        public ChatDetails(String browserId, String secret, String token, String os, String browserType, boolean timeout, boolean foregroundService) {
            this.browserId = browserId;
            this.secret = secret;
            this.token = token;
            this.os = os;
            this.browserType = browserType;
            this.timeout = timeout;
            this.foregroundService = foregroundService;
        }
    }

    public final SQLiteOpenHelper dbHelper;

    public BrowserSessionStore(Context context) {
        // Version 1, so onCreate runs only when the database file does not exist yet.
        this.dbHelper = new SQLiteOpenHelper(context, "web_sessions.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The boolean fields are stored as INTEGER columns, since SQLite has no boolean
                // type.
                db.execSQL("CREATE TABLE sessions (browser_id TEXT PRIMARY KEY, secret TEXT, token TEXT, os TEXT, browser_type TEXT,"
                        + " last_active INTEGER, timeout INTEGER, fservice INTEGER, lat REAL, lon REAL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
