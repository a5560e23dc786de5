/*
 * Wraps the private "gdrive" preferences: the account, network rule, video choice and frequency
 * the user sets, and the time and size the service records after a backup. Each setter uses
 * commit, so the value is on disk when it returns, and other classes use the public preferences
 * field for keys of their own.
 */
package com.mivevia.gdrive;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The Drive backup's settings and its record of the last backup.
 */
public final class BackupSettings {
    /** Frequencies, as the indices of the frequency choice: never, daily, weekly, monthly, only on tap. */
    public static final int FREQUENCY_NEVER = 0;
    public static final int FREQUENCY_DAILY = 1;
    public static final int FREQUENCY_WEEKLY = 2;
    public static final int FREQUENCY_MONTHLY = 3;
    public static final int FREQUENCY_MANUAL = 4;
    /** Networks: 0 Wi-Fi only, 1 Wi-Fi or cellular. */
    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_ANY = 1;
    private static final long DAY = 86400000L;

    public final SharedPreferences preferences;
    private final Context context;

    public BackupSettings(Context context) {
        // The application context is kept, so a settings object made from an activity does not
        // hold on to that activity.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
    }

    public String getAccount() {
        return this.preferences.getString("account", null);
    }

    public void setAccount(String account) {
        this.preferences.edit().putString("account", account).commit();
    }

    public int getNetwork() {
        return this.preferences.getInt("network", NETWORK_WIFI);
    }

    public void setNetwork(int network) {
        this.preferences.edit().putInt("network", network).commit();
    }

    public boolean includeVideos() {
        return this.preferences.getBoolean("include_videos", false);
    }

    public void setIncludeVideos(boolean include) {
        this.preferences.edit().putBoolean("include_videos", include).commit();
    }

    public int getFrequency() {
        return this.preferences.getInt("frequency", FREQUENCY_NEVER);
    }

    public void setFrequency(int frequency) {
        this.preferences.edit().putInt("frequency", frequency).commit();
    }

    /** The time between automatic backups, 0 when they don't run. */
    public long getInterval() {
        // Monthly is 30 days, 2592000000 ms; never, manual and any unknown value give 0, and
        // scheduleBackup then cancels the alarm.
        switch (getFrequency()) {
            case FREQUENCY_DAILY:
                return DAY;
            case FREQUENCY_WEEKLY:
                return 7 * DAY;
            case FREQUENCY_MONTHLY:
                return 30 * DAY;
            default:
                return 0L;
        }
    }

    public long getLastBackupTime() {
        return this.preferences.getLong("last_backup_time", 0L);
    }

    public long getLastBackupSize() {
        return this.preferences.getLong("last_backup_size", 0L);
    }

    /**
     * Both values go into one edit, so they are written together.
     */
    void setLastBackup(long time, long size) {
        this.preferences.edit().putLong("last_backup_time", time).putLong("last_backup_size", size).commit();
    }

    /** The app's databases. */
    public File getDatabaseDir() {
        // Asks for a database path only to take its parent folder; no file named x needs to exist.
        return this.context.getDatabasePath("x").getParentFile();
    }

    /** The app's media files. */
    public File getMediaDir() {
        // Media under the app's external files folder; backup uploads its contents under the
        // "Media/" prefix.
        return new File(this.context.getExternalFilesDir(null), "Media");
    }
}
