/*
 * Drives the Drive backup settings screen, GoogleDriveService and the first-start restore end to
 * end under Robolectric, with the drive_folder preference pointing backups at a temporary folder.
 * setUp grants storage, mounts external storage, adds one Google account, binds the service, and
 * writes a message database and two media files. runStartedService hands jobs started by the
 * screens to the service and waits for an observer callback that marks the end. The restore tests
 * instead build a backup database by hand and watch HomeActivity's restore dialog and the store's
 * lock.
 */
package com.mivevia.gdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.mivevia.HomeActivity;
import com.mivevia.R;
import com.mivevia.data.DataEvents;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveBackupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private GoogleDriveService service;
    private File drive;

    @Before
    public void setUp() throws IOException {
        this.app = RuntimeEnvironment.getApplication();
        this.drive = this.folder.newFolder("drive");
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putString("drive_folder", this.drive.getPath()).commit();
        shadowOf(this.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only one account, of type com.google, so item 0 of the account chooser always picks it.
        shadowOf(AccountManager.get(this.app)).addAccount(new Account("me@example.com", "com.google"));
        this.service = Robolectric.buildService(GoogleDriveService.class).create().get();
        // Makes the screen's bindService return this service's own binder, so the screen and the
        // test share one instance and its observers list.
        shadowOf(this.app).setComponentNameAndServiceForBindService(
                new ComponentName(this.app, GoogleDriveService.class), this.service.onBind(null));
        // These are the files a backup is expected to copy: the message database, plus one image
        // and one video under the media folder.
        write(new File(this.app.getDatabasePath("msgstore.db").getPath()), "messages");
        BackupSettings settings = new BackupSettings(this.app);
        write(new File(settings.getMediaDir(), "Images/a.jpg"), "picture");
        write(new File(settings.getMediaDir(), "Video/b.mp4"), "video");
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Clicks a settings row, lets its chooser dialog show, then taps the given list item; callers
     * pass setting constants such as NETWORK_ANY as the item index.
     */
    private static void choose(View row, int item) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the started service its Intent, as Android would, and waits for its job to end. */
    private void runStartedService(SettingsGoogleDrive screen) throws InterruptedException {
        // Polls up to 500 times and sleeps 10 ms only when nothing is queued, so it waits about 5
        // s at most; intents without an action are thrown away and polling goes on.
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            started = shadowOf(this.app).getNextStartedService();
            // the binding's Intent is listed too; the job's Intent names an action
            if (started != null && started.getAction() == null) {
                started = null;
            } else if (started == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(started);
        final CountDownLatch ended = new CountDownLatch(1);
        // The observer treats a progress report with a total of 0, or any error report, as the end
        // of the job.
        GoogleDriveService.Observer observer = new GoogleDriveService.Observer() {
            public void onBackupProgress(long done, long total) {
                if (total == 0L) ended.countDown();
            }
            public void onBackupError(int errorCode, Bundle data) {
                ended.countDown();
            }
            public void onMediaRestoreProgress(long done, long total) {
                if (total == 0L) ended.countDown();
            }
            public void onMediaRestoreError(int errorCode, Bundle data) {
                ended.countDown();
            }
        };
        // Registered before onStartCommand so that no end report is missed, and removed afterwards
        // so it cannot count down for a later job.
        this.service.observers.add(observer);
        // onStartCommand is called straight from the test thread, since the started Intent is only
        // recorded and nothing delivers it on its own.
        this.service.onStartCommand(started, 0, 1);
        // Fails the test if the job sends no end report within 10 s.
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        this.service.observers.remove(observer);
        // Runs whatever the job posted to the main thread, so screen changes are applied before
        // the caller asserts on them.
        ShadowLooper.idleMainLooper();
    }

    private SettingsGoogleDrive screen() {
        // reached from the host's settings list
        SettingsGoogleDrive screen = (SettingsGoogleDrive) com.mivevia.Start.settings("settings_gdrive");
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void settingsChangeAndABackupReachesTheDrive() throws Exception {
        SettingsGoogleDrive screen = screen();
        TextView lastBackup = (TextView) screen.findViewById(R.id.gdrive_last_backup);
        // With no backup recorded, the screen shows the never-backed-up text and hides the loading
        // view.
        assertEquals(screen.getString(R.string.gdrive_never_backed_up), lastBackup.getText().toString());
        assertEquals(View.GONE, screen.loadingView.getVisibility());

        choose(screen.findViewById(R.id.gdrive_account), 0);
        assertEquals("me@example.com", screen.backupSettings.getAccount());
        choose(screen.findViewById(R.id.gdrive_network), BackupSettings.NETWORK_ANY);
        choose(screen.findViewById(R.id.gdrive_frequency), BackupSettings.FREQUENCY_DAILY);
        AlarmManager alarms = (AlarmManager) this.app.getSystemService(android.content.Context.ALARM_SERVICE);
        // Choosing a daily frequency is expected to schedule an alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        screen.backupButton.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        runStartedService(screen);

        File account = new File(this.drive, "me@example.com");
        // A backup lands in a folder named after the account: the database goes under databases/,
        // and media go under Media/ with their relative paths kept.
        assertTrue(new File(account, "databases/msgstore.db").isFile());
        assertTrue(new File(account, "Media/Images/a.jpg").isFile());
        // videos stay out until the setting lets them in
        assertFalse(new File(account, "Media/Video/b.mp4").exists());
        // A finished backup stores a time above zero, and the screen then shows the last-backup
        // text.
        assertTrue(screen.backupSettings.getLastBackupTime() > 0L);
        assertTrue(lastBackup.getText().toString().startsWith("Last backup"));
        assertEquals(View.VISIBLE, screen.backupButton.getVisibility());

        // a lost media file comes back from the Drive
        File picture = new File(screen.backupSettings.getMediaDir(), "Images/a.jpg");
        // Removing the local copy gives the restore-media job a file to bring back from the
        // account folder.
        assertTrue(picture.delete());
        screen.findViewById(R.id.gdrive_restore_media).performClick();
        runStartedService(screen);
        assertTrue(picture.isFile());
    }

    @Test
    public void backupOnCellularWaitsForWifi() throws Exception {
        // The active network is cellular and the network setting is never changed, so the backup
        // is expected to hold off.
        NetworkInfo cellular = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = this.app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(cellular);
        new BackupSettings(this.app).setAccount("me@example.com");
        SettingsGoogleDrive screen = screen();

        GoogleDriveService.startBackup(this.app, screen.backupSettings);
        runStartedService(screen);
        // The job ends with the waiting text and a secondary action shown on screen, and with
        // nothing written to the drive folder.
        assertEquals(screen.getString(R.string.gdrive_waiting_for_wifi), screen.statusTextView.getText().toString());
        assertEquals(View.VISIBLE, screen.secondaryActionButton.getVisibility());
        assertFalse(new File(this.drive, "me@example.com").exists());

        // Wi-Fi comes: the connectivity broadcast starts the waiting backup
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // The connectivity broadcast is what starts the waiting job again; runStartedService then
        // runs the Intent it queued.
        this.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        runStartedService(screen);
        assertTrue(new File(this.drive, "me@example.com/databases/msgstore.db").isFile());
    }

    /** A Drive backup of the account whose message store holds two messages. */
    private void driveBackupWithTwoMessages() {
        File backup = new File(this.drive, "me@example.com/databases/msgstore.db");
        backup.getParentFile().mkdirs();
        // A separate SQLite file at the path the account's backup database would take.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(backup, null);
        // the backup holds the store's own schema
        Cursor schema = DataEvents.getInstance().databaseHelper.getReadableDatabase().rawQuery(
                "SELECT sql FROM sqlite_master WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata' AND name NOT GLOB '*_fts_*'", null);
        while (schema.moveToNext()) {
            db.execSQL(schema.getString(0));
        }
        schema.close();
        // Empties messages so it holds only the three rows inserted next: one with key_remote_jid
        // '-1' and two real chats, which is why the tests count only rows other than '-1'.
        db.execSQL("DELETE FROM messages");
        db.execSQL("INSERT INTO messages (key_remote_jid, key_id) VALUES ('-1', '1'), ('a" + com.lanvedor.plus.Utils.getServerStringID() + "', 'a1'), ('b" + com.lanvedor.plus.Utils.getServerStringID() + "', 'b1')");
        db.setVersion(1);
        db.close();
    }

    @Test
    public void firstStartRestoresTheMessagesOfADriveBackup() throws Exception {
        driveBackupWithTwoMessages();
        // Starting HomeActivity while a backup sits in the drive folder is expected to open
        // GoogleDriveRestoreDialog by itself.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GoogleDriveRestoreDialog);
        final TextView count = (TextView) dialog.findViewById(R.id.a_m_s);
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, until the restore makes its count
        // view visible.
        for (int i = 0; i < 500 && count.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The count text is the restoredMessages plural for 2, matching the two rows other than
        // '-1' now in the store.
        assertEquals(home.getResources().getQuantityString(R.plurals.restoredMessages, 2, 2), count.getText().toString());
        assertEquals(2, DataEvents.getInstance().databaseHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM messages WHERE key_remote_jid != '-1'", null).getCount());
        // A click on that view is expected to dismiss the dialog.
        dialog.findViewById(R.id.a_np).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelDuringTheRestoreLeavesTheMessagesAsTheyAre() throws Exception {
        driveBackupWithTwoMessages();
        DataEvents data = DataEvents.getInstance();
        // the restore waits behind a reader of the store, while cancel is tapped
        data.lock.readLock().lock();
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            // Waits until some thread is queued on the lock, which is taken to mean the restore
            // has reached it.
            for (int i = 0; i < 500 && !data.lock.hasQueuedThreads(); i++) {
                Thread.sleep(10);
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.a_o_h).performClick();
        } finally {
            // Released in finally, so the queued thread is not left blocked if the click throws.
            data.lock.readLock().unlock();
        }
        // Waits until no thread is queued and the write lock is free, so the restore has left the
        // lock before the store is read.
        for (int i = 0; i < 500 && (data.lock.hasQueuedThreads() || data.lock.isWriteLocked()); i++) {
            Thread.sleep(10);
        }
        // After the cancel, the store must hold no rows other than '-1'.
        assertEquals(0, data.databaseHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM messages WHERE key_remote_jid != '-1'", null).getCount());
    }

    @Test
    public void mountedStorageClearsTheStorageError() throws Exception {
        new BackupSettings(this.app).setAccount("me@example.com");
        // With storage unmounted, the backup job is expected to end with an error text shown in
        // the status view.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SettingsGoogleDrive screen = screen();
        GoogleDriveService.startBackup(this.app, screen.backupSettings);
        runStartedService(screen);
        assertEquals(screen.getString(android.arch.persistence.room.a_2.zw), screen.statusTextView.getText().toString());

        // the card comes back: the mount refreshes the media state, and the screen drops the error
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The mount broadcast names the external storage directory; the loop then waits for the
        // screen to hide its status text.
        this.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.fromFile(Environment.getExternalStorageDirectory())));
        for (int i = 0; i < 500 && screen.statusTextView.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, screen.statusTextView.getVisibility());
        // After the mount, the media directory is expected to contain its Images folder again.
        assertTrue(new File(com.mivevia.FileLocator.getInstance().getMediaDirectory(), "Images").isDirectory());
    }
}
