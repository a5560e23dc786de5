/*
 * Runs Drive backups and media restores as jobs queued on one worker thread, so they never overlap
 * and run in the order they were started; `restoreMessages` runs on the caller's thread instead,
 * under the database write lock. An intent action picks the job, `check` gates it on account,
 * storage and network, and each job then reports to the registered observers: errors, then
 * progress, then (0, 0) when it ends normally. A backup stopped only by the Wi-Fi rule sets
 * `waitingForWifi`, and `onEvent` starts it again when Wi-Fi returns. The alarm set by
 * `scheduleBackup` starts the backup action on its own.
 */
package com.mivevia.gdrive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.lanvedor.util.Log;
import com.mivevia.core.StorageUtils;
import com.mivevia.data.DataEvents;
import com.mivevia.events.NetworkStateEvent;
import com.mivevia.stubs.DriveStandIn;

import event.bus.core.EventDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Backs the app's databases and media up to the Drive, and restores media from it, one job at a
 * time on its own thread. Observers (the settings screen) hear the progress: total 0 means idle,
 * a negative total means preparing. A failed upload is retried after a randomized exponential
 * backoff (BackoffPolicy).
 */
public class GoogleDriveService extends Service {
    public static final String ACTION_BACKUP = "action_backup";
    public static final String ACTION_MEDIA_RESTORE = "action_media_restore";
    public static final String EXTRA_OVER_CELLULAR = "over_cellular";
    /**
     * Error codes handed to observers; `check` uses 0 for "may run", so no code may be 0.
     */
    public static final int ERROR_FAILED = 10;
    public static final int ERROR_NO_ACCOUNT = 11;
    public static final int ERROR_STORAGE_UNAVAILABLE = 12;
    public static final int ERROR_INSUFFICIENT_SPACE = 13;
    public static final int ERROR_WAITING_FOR_WIFI = 14;
    public static final int ERROR_NO_BACKUP = 15;
    /**
     * Tries per file, counting the first try, before `upload` gives up.
     */
    static final int MAX_ATTEMPTS = 3;

    public interface Observer {
        void onBackupProgress(long done, long total);

        void onBackupError(int errorCode, Bundle data);

        void onMediaRestoreProgress(long done, long total);

        void onMediaRestoreError(int errorCode, Bundle data);
    }

    /** The failed attempts of the current upload. */
    public static final class RetryState {
        /**
         * Volatile because the worker thread writes it while other threads may read it through the
         * public field.
         */
        volatile int attempts;

        public void reset() {
            this.attempts = 0;
        }
    }

    /**
     * Lets a client in the same process bind, fetch the service and add itself as an observer.
     */
    public final class LocalBinder extends Binder {
        public GoogleDriveService getService() {
            return GoogleDriveService.this;
        }
    }

    public final RetryState backupRetryState = new RetryState();
    /**
     * Copy-on-write, so the worker can loop over observers while the UI thread adds or removes
     * them; each loop runs over a snapshot.
     */
    final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final IBinder binder = new LocalBinder();
    private BackupSettings settings;
    private DriveStandIn drive;
    /**
     * Set on the worker thread and read in `onEvent`, hence volatile.
     */
    private volatile boolean waitingForWifi;

    public static void startBackup(Context context, BackupSettings settings) {
        context.startService(new Intent(context, GoogleDriveService.class).setAction(ACTION_BACKUP));
    }

    public static void startMediaRestore(Context context, boolean overCellular) {
        context.startService(new Intent(context, GoogleDriveService.class).setAction(ACTION_MEDIA_RESTORE)
                .putExtra(EXTRA_OVER_CELLULAR, overCellular));
    }

    /** Sets or clears the alarm of the next automatic backup, from the frequency setting. */
    public static void scheduleBackup(Context context, BackupSettings settings) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 plus the same action give the same PendingIntent each call, so a new
        // alarm replaces the old one and `cancel` finds it.
        PendingIntent intent = PendingIntent.getService(context, 0,
                new Intent(context, GoogleDriveService.class).setAction(ACTION_BACKUP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long interval = settings.getInterval();
        if (interval == 0L) {
            alarms.cancel(intent);
        } else {
            long last = settings.getLastBackupTime();
            // The next alarm is measured from the last backup, or from now if none has run. With
            // the last backup at time T and a one-day interval, it fires at T plus one day.
            alarms.set(AlarmManager.RTC, (last == 0L ? System.currentTimeMillis() : last) + interval, intent);
        }
    }

    /**
     * Brings the account's backed-up databases back under the database's write lock, and counts
     * the restored messages; false when the Drive holds none for the account, or when cancelled
     * is set before the downloaded files replace the databases.
     */
    public static boolean restoreMessages(Context context, String account, AtomicBoolean cancelled) {
        DriveStandIn drive = DriveStandIn.get(context);
        BackupSettings settings = new BackupSettings(context);
        DataEvents dataEvents = DataEvents.getInstance();
        // The write lock is held from the Drive listing to the row count, so no reader touches the
        // database files while they are replaced; `finally` releases it on every return.
        dataEvents.lock.writeLock().lock();
        try {
            List<String> names = new ArrayList<>();
            for (String name : drive.list(account)) {
                if (name.startsWith("databases/")) {
                    names.add(name);
                }
            }
            if (names.isEmpty()) {
                return false;
            }
            File databaseDir = new File(dataEvents.databaseHelper.getReadableDatabase().getPath()).getParentFile();
            List<File> downloaded = new ArrayList<>();
            for (String name : names) {
                // Each file downloads next to the live database under a ".restore" name, for
                // example "databases/msgstore.db" becomes "msgstore.db.restore". The live files
                // stay untouched until the cancel check passes.
                File part = new File(databaseDir, name.substring("databases/".length()) + ".restore");
                drive.download(account, name, part);
                downloaded.add(part);
            }
            // This is the last point where cancelling helps: the partial files are deleted and the
            // old databases stay in use.
            if (cancelled.get()) {
                for (File part : downloaded) {
                    part.delete();
                }
                return false;
            }
            // The helper is closed before the renames so no open connection still points at the
            // old files.
            dataEvents.databaseHelper.close();
            for (File part : downloaded) {
                // Removing the ".restore" suffix puts each download in place of the database of
                // the same name.
                part.renameTo(new File(databaseDir, part.getName().substring(0, part.getName().length() - ".restore".length())));
            }
            // `getReadableDatabase` reopens the helper on the restored files. The count skips rows
            // whose `key_remote_jid` is "-1".
            try (Cursor cursor = dataEvents.databaseHelper.getReadableDatabase()
                    .rawQuery("SELECT COUNT(*) FROM messages WHERE key_remote_jid != ?", new String[]{"-1"})) {
                cursor.moveToFirst();
                dataEvents.backupInfo = new DataEvents.BackupInfo(cursor.getInt(0));
            }
            settings.setAccount(account);
            Log.i("gdrive-service/restore-messages " + names.size() + " files, " + dataEvents.backupInfo.messageCount + " messages");
            return true;
        } catch (IOException | android.database.SQLException e) {
            Log.w("gdrive-service/restore-messages " + e);
            return false;
        } finally {
            dataEvents.lock.writeLock().unlock();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.settings = new BackupSettings(this);
        this.drive = DriveStandIn.get(this);
        EventDispatcher.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventDispatcher.getDefault().unregister(this);
        this.worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so nothing is queued. START_NOT_STICKY keeps the system
        // from restarting the service only to deliver one.
        final boolean overCellular = intent != null && intent.getBooleanExtra(EXTRA_OVER_CELLULAR, false);
        if (intent != null && ACTION_BACKUP.equals(intent.getAction())) {
            this.worker.execute(this::backup);
        } else if (intent != null && ACTION_MEDIA_RESTORE.equals(intent.getAction())) {
            this.worker.execute(() -> restoreMedia(overCellular));
        }
        return START_NOT_STICKY;
    }

    public void addObserver(Observer observer) {
        this.observers.add(observer);
        // A new observer at once receives the idle state (0, 0).
        observer.onBackupProgress(0L, 0L);
    }

    public void removeObserver(Observer observer) {
        this.observers.remove(observer);
    }

    /** A backup that waits for Wi-Fi starts when Wi-Fi comes. */
    public void onEvent(NetworkStateEvent event) {
        if (event.wifi && this.waitingForWifi) {
            this.waitingForWifi = false;
            startBackup(this, this.settings);
        }
    }

    private boolean onWifi() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The checks a job makes first: an error code, or 0 when it may run. */
    private int check(boolean overCellular) {
        String account = this.settings.getAccount();
        // The account is checked first, so a missing or signed-out account is reported before
        // storage or network problems.
        if (account == null || !DriveStandIn.isSignedIn(this, account)) {
            return ERROR_NO_ACCOUNT;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return ERROR_STORAGE_UNAVAILABLE;
        }
        // `overCellular` bypasses the Wi-Fi-only setting. Backups always pass false, so they
        // always obey it.
        if (!overCellular && this.settings.getNetwork() == BackupSettings.NETWORK_WIFI && !onWifi()) {
            return ERROR_WAITING_FOR_WIFI;
        }
        return 0;
    }

    void backup() {
        String account = this.settings.getAccount();
        int error = check(false);
        if (error != 0) {
            // Any other error clears the flag, so only a Wi-Fi stop resumes on its own.
            this.waitingForWifi = error == ERROR_WAITING_FOR_WIFI;
            Log.i("gdrive-service/backup/" + LinkFeature.describeError(error));
            for (Observer observer : this.observers) {
                observer.onBackupError(error, new Bundle());
            }
            return;
        }
        for (Observer observer : this.observers) {
            // A total of -1 tells observers the service is preparing while it gathers the file
            // list.
            observer.onBackupProgress(0L, -1L);
        }
        List<File> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Database files are always included, even ones named like videos. Media includes videos
        // only if the setting allows. `files` and `names` stay parallel, index for index.
        collect(this.settings.getDatabaseDir(), "databases/", files, names, true);
        collect(this.settings.getMediaDir(), "Media/", files, names, this.settings.includeVideos());
        long total = 0L;
        for (File file : files) {
            total += file.length();
        }
        long done = 0L;
        for (int i = 0; i < files.size(); i++) {
            // On the first file that fails, the rest are not uploaded, the last-backup time stays
            // unchanged and the failed name is sent under "file".
            if (!upload(account, names.get(i), files.get(i))) {
                Bundle data = new Bundle();
                data.putString("file", names.get(i));
                for (Observer observer : this.observers) {
                    observer.onBackupError(ERROR_FAILED, data);
                }
                return;
            }
            done += files.get(i).length();
            for (Observer observer : this.observers) {
                // The total is floored at 1, so a backup of only empty files reports (0, 1) and
                // not (0, 0), which observers would read as idle.
                observer.onBackupProgress(done, Math.max(total, 1L));
            }
        }
        // The time is recorded before rescheduling, because `scheduleBackup` measures the next
        // alarm from it.
        this.settings.setLastBackup(System.currentTimeMillis(), total);
        scheduleBackup(this, this.settings);
        Log.i("gdrive-service/backup/done " + files.size() + " files, " + total + " bytes");
        for (Observer observer : this.observers) {
            observer.onBackupProgress(0L, 0L);
        }
    }

    private boolean upload(String account, String name, File file) {
        // Each file starts with a fresh count of failed attempts.
        this.backupRetryState.reset();
        while (true) {
            try {
                this.drive.upload(account, name, file);
                return true;
            } catch (IOException e) {
                Log.w("gdrive-service/upload " + name + " " + e);
                // Trace: the 1st failure gives attempt 0 and sleeps with `sleepBackoff(0)`; the
                // 2nd gives attempt 1 and sleeps with `sleepBackoff(1)`; the 3rd gives attempt 2,
                // and since 2 + 1 >= 3 it returns false. So there are at most three tries and two
                // sleeps.
                int attempt = this.backupRetryState.attempts++;
                if (attempt + 1 >= MAX_ATTEMPTS) {
                    return false;
                }
                try {
                    BackoffPolicy.sleepBackoff(attempt);
                } catch (InterruptedException interrupted) {
                    return false;
                }
            }
        }
    }

    private static boolean isVideo(String name) {
        // The extension test ignores case, so "CLIP.MP4" counts as a video.
        String lower = name.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv") || lower.endsWith(".webm");
    }

    private static void collect(File dir, String prefix, List<File> files, List<String> names, boolean videos) {
        // `listFiles` returns null for a missing directory or one that is not a directory, so that
        // tree adds nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The prefix grows with each directory, so names keep their relative path, such as
                // "Media/Images/a.jpg".
                collect(child, prefix + child.getName() + "/", files, names, videos);
            } else if (videos || !isVideo(child.getName())) {
                files.add(child);
                names.add(prefix + child.getName());
            }
        }
    }

    /** Brings back the media files that the Drive holds and this device lacks. */
    void restoreMedia(boolean overCellular) {
        String account = this.settings.getAccount();
        int error = check(overCellular);
        List<String> missing = new ArrayList<>();
        long total = 0L;
        if (error == 0) {
            File mediaDir = this.settings.getMediaDir();
            for (String name : this.drive.list(account)) {
                // `substring(6)` removes the six characters of "Media/". Only files absent from
                // the device are counted, so existing local files are never overwritten.
                if (name.startsWith("Media/") && !new File(mediaDir, name.substring(6)).exists()) {
                    missing.add(name);
                    total += this.drive.size(account, name);
                }
            }
            // An empty listing means no backup. Otherwise the bytes still missing are compared
            // with free space before anything downloads.
            if (this.drive.list(account).isEmpty()) {
                error = ERROR_NO_BACKUP;
            } else if (total > StorageUtils.getAvailableSpace()) {
                error = ERROR_INSUFFICIENT_SPACE;
            }
        }
        if (error != 0) {
            Log.i("gdrive-service/media-restore/" + LinkFeature.describeError(error));
            for (Observer observer : this.observers) {
                observer.onMediaRestoreError(error, new Bundle());
            }
            return;
        }
        for (Observer observer : this.observers) {
            observer.onMediaRestoreProgress(0L, -1L);
        }
        long done = 0L;
        for (String name : missing) {
            try {
                // A failed download stops the restore and names the file. Files already fetched
                // remain on the device.
                this.drive.download(account, name, new File(this.settings.getMediaDir(), name.substring(6)));
            } catch (IOException e) {
                Log.w("gdrive-service/media-restore " + name + " " + e);
                Bundle data = new Bundle();
                data.putString("file", name);
                for (Observer observer : this.observers) {
                    observer.onMediaRestoreError(ERROR_FAILED, data);
                }
                return;
            }
            // Progress adds the Drive's size for each file, the same measure used for the total.
            done += this.drive.size(account, name);
            for (Observer observer : this.observers) {
                observer.onMediaRestoreProgress(done, Math.max(total, 1L));
            }
        }
        Log.i("gdrive-service/media-restore/done " + missing.size() + " files");
        for (Observer observer : this.observers) {
            observer.onMediaRestoreProgress(0L, 0L);
        }
    }
}
