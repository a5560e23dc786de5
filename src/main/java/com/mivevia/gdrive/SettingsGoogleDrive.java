/*
 * Runs the Drive backup settings screen. onCreate fills the views from BackupSettings and binds to
 * GoogleDriveService. DriveServiceConnection stores the service and posts BindServiceRunnable.
 * DriveObserver hears backup and media-restore progress and errors and posts every view change
 * through runOnUiThread. Setting clicks open SingleChoiceDialogFragment or PromptDialogFragment,
 * whose answers come back through the Host callbacks, are written to BackupSettings, and are then
 * shown by updateStatus. The static shownObserver holds the observer of the resumed screen only,
 * so storage-mounted events reach just that screen.
 */
package com.mivevia.gdrive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.mivevia.R;
import com.mivevia.RequestPermissionActivity;
import com.mivevia.stubs.DriveStandIn;

/**
 * The Drive backup settings: the state of the last backup, the backup and media restore with
 * their progress, and the account, network, include-videos and frequency settings. It binds to
 * GoogleDriveService and hears it through its DriveObserver.
 */
public class SettingsGoogleDrive extends AppCompatActivity implements SingleChoiceDialogFragment.Host, PromptDialogFragment.Host {
    /**
     * These ids go into the dialogs and come back in onSingleChoiceSelected and onPromptAnswered
     * to tell which setting was answered, so they must stay distinct.
     */
    static final int DIALOG_FREQUENCY = 10;
    static final int DIALOG_ACCOUNT = 11;
    static final int DIALOG_BACKUP = 12;
    static final int DIALOG_NETWORK = 13;
    /**
     * onResume sets this field. onPause clears it only while it still holds this screen's
     * observer, so an older instance pausing after a newer one resumed leaves the newer one in
     * place. volatile makes the latest value visible to a caller on another thread.
     */
    private static volatile DriveObserver shownObserver;

    public TextView statusTextView;
    public ProgressBar progressBar;
    public Button backupButton;
    public Button primaryActionButton;
    public Button secondaryActionButton;
    public View loadingView;
    private TextView lastBackupView;
    private TextView accountView;
    private TextView frequencyView;
    private TextView networkView;
    private CheckBox includeVideosView;
    /**
     * The connection callbacks set this, and it becomes null on disconnect, so every use must
     * check for null first, as onDestroy does.
     */
    public volatile GoogleDriveService driveService;
    public final DriveObserver driveObserver = new DriveObserver(this);
    private final DriveServiceConnection serviceConnection = new DriveServiceConnection(this);
    /**
     * Starts open. onAccountSettingClick closes it when the sign-in services report any status
     * other than available, so anything that blocks on it waits until it is opened again.
     */
    public final ConditionVariable playServicesChecked = new ConditionVariable(true);
    public Context appContext;
    public BackupSettings backupSettings;
    public View.OnClickListener backupClickListener;
    public String[] backupFrequencyItems;
    private String[] networkItems;
    /**
     * True only if bindService succeeded. onDestroy unbinds only then, because unbinding a
     * connection that was never bound throws.
     */
    private boolean bound;

    /**
     * Called when storage is mounted: the shown screen looks again at an error that storage caused.
     */
    public static void onMediaStateRefreshed() {
        // The field is read once into a local so that an onPause clearing it between the check and
        // the call cannot cause a NullPointerException.
        DriveObserver observer = shownObserver;
        if (observer != null) {
            observer.mediaStateListener.onMediaStateRefreshed();
        }
    }

    /**
     * Redraws the summary rows from BackupSettings and must run on the main thread because it
     * touches views. A last backup time of 0 shows the never-backed-up text. The frequency and
     * network values index straight into the string arrays loaded in onCreate, so those values
     * must stay within the arrays' bounds.
     */
    public static void updateStatus(SettingsGoogleDrive settings) {
        BackupSettings backupSettings = settings.backupSettings;
        long time = backupSettings.getLastBackupTime();
        settings.lastBackupView.setText(time == 0L ? settings.getString(R.string.gdrive_never_backed_up)
                : settings.getString(R.string.gdrive_last_backup,
                        DateUtils.formatDateTime(settings, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME),
                        Formatter.formatShortFileSize(settings, backupSettings.getLastBackupSize())));
        String account = backupSettings.getAccount();
        settings.accountView.setText(settings.getString(R.string.gdrive_account,
                account == null ? settings.getString(R.string.gdrive_no_account) : account));
        settings.frequencyView.setText(settings.getString(R.string.gdrive_frequency, settings.backupFrequencyItems[settings.getBackupFrequencyIndex()]));
        settings.networkView.setText(settings.getString(R.string.gdrive_network, settings.networkItems[backupSettings.getNetwork()]));
        settings.includeVideosView.setChecked(backupSettings.includeVideos());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_gdrive);
        // The application context, not the activity, is what the GoogleDriveService static calls
        // receive.
        this.appContext = getApplicationContext();
        this.backupSettings = new BackupSettings(this);
        this.backupFrequencyItems = getResources().getStringArray(R.array.gdrive_frequencies);
        this.networkItems = getResources().getStringArray(R.array.gdrive_networks);
        this.statusTextView = (TextView) findViewById(R.id.gdrive_status);
        this.progressBar = (ProgressBar) findViewById(R.id.gdrive_progress);
        this.backupButton = (Button) findViewById(R.id.gdrive_backup);
        this.primaryActionButton = (Button) findViewById(R.id.gdrive_primary_action);
        this.secondaryActionButton = (Button) findViewById(R.id.gdrive_secondary_action);
        this.loadingView = findViewById(R.id.gdrive_loading);
        this.lastBackupView = (TextView) findViewById(R.id.gdrive_last_backup);
        this.accountView = (TextView) findViewById(R.id.gdrive_account);
        this.frequencyView = (TextView) findViewById(R.id.gdrive_frequency);
        this.networkView = (TextView) findViewById(R.id.gdrive_network);
        this.includeVideosView = (CheckBox) findViewById(R.id.gdrive_include_videos);
        this.backupClickListener = new ShowDialogClickListener(this);
        this.accountView.setOnClickListener(new AccountSettingClickListener(this));
        this.frequencyView.setOnClickListener(new ShowFrequencyPrefClickListener(this));
        this.networkView.setOnClickListener(new NetworkSettingClickListener(this));
        this.includeVideosView.setOnClickListener(new IncludeVideosSettingClickListener(this));
        findViewById(R.id.gdrive_restore_media).setOnClickListener(new GoogleDriveBackupClickListener(this));
        // The summary is drawn before binding, so it appears even if the service never connects.
        updateStatus(this);
        this.bound = bindService(new Intent(this, GoogleDriveService.class), this.serviceConnection, BIND_AUTO_CREATE);
        // A failed bind brings no connection callback, so HideRunnable is posted here instead.
        if (!this.bound) {
            runOnUiThread(new HideRunnable(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Claims the static slot on every resume, so storage-mounted events reach this screen
        // while it is in front.
        shownObserver = this.driveObserver;
        // The permission is checked on every resume. Without it, the normal status is replaced by
        // a message and a primary button that asks for the permission.
        if (!RequestPermissionActivity.hasStoragePermission(this)) {
            new ShowNothingRunnable(this.driveObserver).run();
            this.statusTextView.setText(android.arch.persistence.room.a_2.uR);
            this.statusTextView.setVisibility(View.VISIBLE);
            this.primaryActionButton.setOnClickListener(new PermissionRequestClickListener(this));
            this.primaryActionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        if (shownObserver == this.driveObserver) {
            shownObserver = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before unbinding, so the service stops calling into this
        // destroyed activity.
        if (this.driveService != null) {
            this.driveService.removeObserver(this.driveObserver);
        }
        if (this.bound) {
            unbindService(this.serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with this action starts the media restore with the flag set to true, where
        // startMediaRestore passes false.
        if ("action_perform_media_restore_over_cellular".equals(intent.getAction())) {
            GoogleDriveService.startMediaRestore(this.appContext, true);
        }
    }

    public int getBackupFrequencyIndex() {
        return this.backupSettings.getFrequency();
    }

    public void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    /** Runs off the main thread; the service checks the account, network and free space. */
    public void startMediaRestore() {
        Log.i("settings-gdrive/start-media-restore");
        GoogleDriveService.startMediaRestore(this.appContext, false);
    }

    public void onAccountSettingClick() {
        String[] accounts = DriveStandIn.accounts(this);
        // With no account on the device, the add-account dialog is posted first. The latch is
        // closed and GpsUnavailableRunnable is posted with the same dialog only when the status is
        // not STATUS_AVAILABLE.
        if (accounts.length == 0) {
            // No account to sign in with: ask for one, once the sign-in services are there.
            AuthRequestDialog dialog = new AuthRequestDialog();
            runOnUiThread(new ShowAuthDialogRunnable(this, dialog));
            int status = LinkFeature.getPlayServicesStatus(this);
            if (status != LinkFeature.STATUS_AVAILABLE) {
                this.playServicesChecked.close();
                runOnUiThread(new GpsUnavailableRunnable(this, dialog));
            }
            return;
        }
        // indexOf gives -1 when the stored account is null or absent from the list, and that -1
        // goes to the dialog as selected_item_index.
        int selected = java.util.Arrays.asList(accounts).indexOf(this.backupSettings.getAccount());
        showChoice(DIALOG_ACCOUNT, getString(R.string.gdrive_account_title), accounts, selected);
    }

    public void onNetworkSettingClick() {
        showChoice(DIALOG_NETWORK, getString(R.string.gdrive_network_title), this.networkItems, this.backupSettings.getNetwork());
    }

    public void onIncludeVideosSettingClick() {
        // A CheckBox toggles before its click listener runs, so isChecked already holds the value
        // the user sees.
        this.backupSettings.setIncludeVideos(this.includeVideosView.isChecked());
        updateStatus(this);
    }

    public void onAuthRequestCanceled() {
        Log.i("settings-gdrive/auth-request-canceled");
        runOnUiThread(new ShowMessageRunnable(this));
    }

    /**
     * Puts everything into arguments so the dialog can be rebuilt from them. The add is skipped on
     * a finishing or destroyed activity. commitAllowingStateLoss lets the add go ahead after state
     * was saved, at the cost of the dialog not being restored.
     */
    private void showChoice(int dialogId, String title, String[] items, int selected) {
        SingleChoiceDialogFragment dialog = new SingleChoiceDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("dialog_id", dialogId);
        arguments.putString("title", title);
        arguments.putStringArray("items", items);
        arguments.putInt("selected_item_index", selected);
        dialog.setArguments(arguments);
        if (!LinkFeature.isActivityFinishing(this)) {
            getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSingleChoiceSelected(int dialogId, int index) {
        switch (dialogId) {
            case DIALOG_FREQUENCY:
                this.backupSettings.setFrequency(index);
                // Changing the frequency reschedules the backup at once with the new value.
                GoogleDriveService.scheduleBackup(this.appContext, this.backupSettings);
                break;
            case DIALOG_ACCOUNT:
                // The index is looked up in the account list read again now, not in the array the
                // dialog showed.
                this.backupSettings.setAccount(DriveStandIn.accounts(this)[index]);
                break;
            case DIALOG_NETWORK:
                this.backupSettings.setNetwork(index);
                break;
            // Unknown ids return before updateStatus, so nothing is stored or redrawn.
            default:
                return;
        }
        updateStatus(this);
    }

    @Override
    public void onPromptAnswered(int dialogId, boolean positive) {
        // Only a positive answer to the backup prompt starts a backup. A negative answer, or any
        // other id, does nothing.
        if (dialogId == DIALOG_BACKUP && positive) {
            GoogleDriveService.startBackup(this.appContext, this.backupSettings);
        }
    }

    public void displayBackupError(int errorCode, Bundle data) {
        // A backup error hides the progress, backup and primary buttons and shows the message. The
        // secondary button becomes a retry that goes through the observer.
        this.progressBar.setVisibility(View.GONE);
        this.backupButton.setVisibility(View.GONE);
        this.primaryActionButton.setVisibility(View.GONE);
        this.statusTextView.setText(errorText(errorCode));
        this.statusTextView.setVisibility(View.VISIBLE);
        this.secondaryActionButton.setText(R.string.gdrive_retry);
        this.secondaryActionButton.setOnClickListener(new RetryBackupClickListener(this.driveObserver));
        this.secondaryActionButton.setVisibility(View.VISIBLE);
    }

    public void displayMediaRestoreError(int errorCode, Bundle data) {
        this.progressBar.setVisibility(View.GONE);
        this.backupButton.setVisibility(View.GONE);
        this.statusTextView.setText(errorText(errorCode));
        this.statusTextView.setVisibility(View.VISIBLE);
        this.primaryActionButton.setText(R.string.gdrive_retry);
        this.primaryActionButton.setOnClickListener(new RestoreErrorClickListener(this, errorCode));
        this.primaryActionButton.setVisibility(View.VISIBLE);
        // Only the wait-for-Wi-Fi error offers a restore over cellular. Every other error hides
        // the secondary button, so it does not linger from an earlier error.
        if (errorCode == GoogleDriveService.ERROR_WAITING_FOR_WIFI) {
            this.secondaryActionButton.setText(R.string.gdrive_restore_over_cellular);
            this.secondaryActionButton.setOnClickListener(new MediaRestoreCellularClickListener(this.driveObserver));
            this.secondaryActionButton.setVisibility(View.VISIBLE);
        } else {
            this.secondaryActionButton.setVisibility(View.GONE);
        }
    }

    private String errorText(int errorCode) {
        switch (errorCode) {
            case GoogleDriveService.ERROR_STORAGE_UNAVAILABLE:
                return getString(android.arch.persistence.room.a_2.zw);
            case GoogleDriveService.ERROR_INSUFFICIENT_SPACE:
                return getString(android.arch.persistence.room.a_2.zM);
            case GoogleDriveService.ERROR_NO_ACCOUNT:
                return getString(R.string.gdrive_no_account);
            case GoogleDriveService.ERROR_WAITING_FOR_WIFI:
                return getString(R.string.gdrive_waiting_for_wifi);
            case GoogleDriveService.ERROR_NO_BACKUP:
                return getString(R.string.gdrive_no_backup);
            // Codes without their own text, ERROR_FAILED included, fall to this default message.
            default:
                return getString(android.arch.persistence.room.a_2.zx);
        }
    }

    /**
     * Hears the service on its thread and moves what it hears to the screen.
     */
    public static final class DriveObserver implements GoogleDriveService.Observer {
        final SettingsGoogleDrive settings;
        /**
         * There is one listener per observer, and onMediaStateRefreshed reaches it through
         * shownObserver.
         */
        final MediaStateListener mediaStateListener = new MediaStateListener(this);

        DriveObserver(SettingsGoogleDrive settings) {
            this.settings = settings;
        }

        /**
         * total chooses the layout. A total of 0 shows the backup button. A negative total shows
         * the preparing text with no buttons. A positive total shows a percentage, so 250 done of
         * 1000 gives 25. Each step is posted separately, and the main thread runs them in the
         * order posted.
         */
        private void showProgress(long done, long total, int messageId) {
            this.settings.runOnUiThread(new HideProgressRunnable(this));
            if (total == 0L) {
                this.settings.runOnUiThread(new ShowBackupButtonRunnable(this));
            } else if (total < 0L) {
                this.settings.runOnUiThread(new SetButtonsRunnable(this, null, null));
                this.settings.runOnUiThread(new SetMessageRunnable(this, this.settings.getString(R.string.gdrive_preparing)));
            } else {
                // Multiplying by 100 in long before dividing keeps the whole percent: 1 of 3 gives
                // 33 rather than 0.
                int percent = (int) (done * 100L / total);
                this.settings.runOnUiThread(new ShowDeterminateRunnable(this, null));
                this.settings.runOnUiThread(new SetProgressRunnable(this, percent, this.settings.getString(messageId, percent), null));
            }
        }

        @Override
        public void onBackupProgress(long done, long total) {
            showProgress(done, total, R.string.gdrive_backing_up);
            // Only a backup refreshes the summary when total is 0, which picks up the new
            // last-backup time and size. A media restore does not.
            if (total == 0L) {
                this.settings.runOnUiThread(new UpdateStatusRunnable(this));
            }
        }

        @Override
        public void onBackupError(int errorCode, Bundle data) {
            this.settings.runOnUiThread(new BackupErrorRunnable(this, errorCode, data));
        }

        @Override
        public void onMediaRestoreProgress(long done, long total) {
            showProgress(done, total, R.string.gdrive_restoring_media);
        }

        @Override
        public void onMediaRestoreError(int errorCode, Bundle data) {
            this.settings.runOnUiThread(new MediaRestoreErrorRunnable(this, errorCode, data));
        }
    }

    /**
     * Hears that storage was mounted.
     */
    public static final class MediaStateListener {
        final DriveObserver parent;

        MediaStateListener(DriveObserver parent) {
            this.parent = parent;
        }

        void onMediaStateRefreshed() {
            // The redraw is posted to the main thread because the mount event may arrive on
            // another thread.
            this.parent.settings.runOnUiThread(new CheckStatusRunnable(this));
        }
    }

    /**
     * The connection to GoogleDriveService.
     */
    public static final class DriveServiceConnection implements ServiceConnection {
        final SettingsGoogleDrive settings;

        DriveServiceConnection(SettingsGoogleDrive settings) {
            this.settings = settings;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder works only for the service in this process. The field is set
            // before the runnable is posted, so the runnable sees the service.
            this.settings.driveService = ((GoogleDriveService.LocalBinder) service).getService();
            this.settings.runOnUiThread(new BindServiceRunnable(this));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped. bound stays true, so onDestroy still unbinds.
            this.settings.driveService = null;
        }
    }

    /**
     * Asks for an account to sign in with.
     */
    public static class AuthRequestDialog extends android.support.v4.app.DialogFragment {
        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            // The button opens the system add-account settings. Nothing here stores an account.
            return new android.app.AlertDialog.Builder(getActivity()).setMessage(R.string.gdrive_add_account)
                    .setPositiveButton(R.string.gdrive_add_account_button,
                            (dialog, which) -> startActivity(new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT)))
                    .create();
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            super.onCancel(dialog);
            // A cancel by back press or outside tap is passed on to AuthDialogCancelListener after
            // the fragment's own handling.
            new AuthDialogCancelListener(this).onCancel(dialog);
        }
    }
}
