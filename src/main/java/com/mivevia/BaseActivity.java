/*
 * Base screen class that ties every subclass to a shared set of app-wide singletons and to one
 * Controller built for each activity. The constructor gathers the singletons, creates the message
 * database on first use, and hands them all to a Controller whose data-event, status and ready
 * callbacks are forwarded to overridable no-op hooks here. The lifecycle methods attach the shake
 * reporter's accelerometer listener while the screen is resumed, send request code 200 results
 * into the controller's retry flow, and let the controller supply dialogs before the platform
 * does.
 */
package com.mivevia;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.mivevia.data.AccountStore;
import com.mivevia.data.AppPrefs;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatMetadata;
import com.mivevia.data.ChatStore;
import com.mivevia.data.StatusList;
import com.mivevia.data.DataEvents;
import com.mivevia.data.MessageDatabase;
import com.mivevia.data.SessionState;
import com.mivevia.registration.RegistrationManager2;
import com.mivevia.shake.RageShakeReporter;
import com.mivevia.wallpaper.WallpaperLoader;

public abstract class BaseActivity extends BaseActivity2 {
    protected final AppPrefs preferences;
    public final StatusList chatStore;
    protected final MessageDatabase messageDatabase;
    public final MediaManager mediaManager;
    /**
     * Unlike the other collaborators this is protected and not final, so a subclass can reassign
     * it; every helper below delegates to whatever instance it holds at the time.
     */
    protected Controller controller;
    protected final ChatMetadata chatMetadata;
    protected final SessionState sessionState;
    protected final ConnectivityHelper connectivityHelper;
    public final RegistrationManager2 registrationManager;
    public final com.mivevia.data.ChatDataStore contactStore;
    public final NotificationHelper notificationHelper;
    protected final WallpaperLoader wallpaperLoader;
    protected final ConversationHelper conversationHelper;
    protected final com.mivevia.data.ChatStore syncManager;
    protected final com.mivevia.data.AccountStore profileStore;
    protected final ThemeManager themeManager;
    /**
     * A screen turns the shake report on by setting its enabled flag before it resumes.
     */
    public final RageShakeReporter rageShakeReporter = new RageShakeReporter(this);

    public BaseActivity() {
        this.preferences = AppPrefs.getInstance();
        this.chatStore = StatusList.getInstance();
        this.mediaManager = MediaManager.getInstance();
        this.contactStore = ChatDataStore.getInstance();
        this.notificationHelper = NotificationHelper.getInstance();
        this.wallpaperLoader = WallpaperLoader.getInstance();
        this.conversationHelper = ConversationHelper.getInstance();
        this.profileStore = AccountStore.getInstance();
        this.themeManager = ThemeManager.getInstance();
        // Lazily creates the shared database instance
        if (MessageDatabase.instance == null) {
            // The second null check inside the lock stops two activities constructed at the same
            // time from each building a database; only the first to enter creates it.
            synchronized (MessageDatabase.class) {
                if (MessageDatabase.instance == null) {
                    MessageDatabase.instance = new MessageDatabase(DataEvents.getInstance());
                }
            }
        }
        // This is read after the creation block so it gets the shared instance; chatMetadata is
        // taken straight from ChatMetadata.instance with no creation step of its own.
        this.messageDatabase = MessageDatabase.instance;
        this.chatMetadata = ChatMetadata.instance;
        this.sessionState = SessionState.getInstance();
        this.connectivityHelper = ConnectivityHelper.getInstance();
        this.registrationManager = RegistrationManager2.getInstance();
        this.syncManager = ChatStore.getInstance();
        // The controller is built last because it receives nearly every field assigned above, plus
        // three inherited ones. The anonymous subclass turns its protected callbacks into calls on
        // this activity, so screens react by overriding onDataEvent, onStatus and onReady rather
        // than subclassing Controller.
        this.controller = new Controller(this, this.MessageDisplayer, this.preferences, this.globalUi, this.chatStore, this.mediaManager, this.contactStore, this.serverProps, this.notificationHelper, this.wallpaperLoader, this.conversationHelper, this.profileStore, this.messageDatabase, this.chatMetadata, this.sessionState, this.syncManager) { // from class: com.mivevia.BaseActivity.1
            @Override // com.mivevia.Controller
            protected final void onDataEvent(DataEvents.Event event) {
                BaseActivity.this.onDataEvent(event);
            }

            @Override // com.mivevia.Controller
            protected final void onStatus(int i) {
                BaseActivity.this.onStatus(i);
            }

            @Override // com.mivevia.Controller
            protected final void onReady() {
                BaseActivity.this.onReady();
            }
        };
    }

    /**
     * These default hooks do nothing; the controller reaches them through the forwarding subclass
     * created in the constructor.
     */
    public void onStatus(int i) {
    }

    public void onDataEvent(DataEvents.Event event) {
    }

    public void onReady() {
    }

    protected final void setFlagged() {
        this.controller.flagged = true;
    }

    /**
     * The controller's second argument is always true here. onActivityResult calls this with false
     * to clear refreshing when the request 200 result is not OK.
     */
    public void setRefreshing(boolean z) {
        this.controller.setRefreshing(z, true);
    }

    protected final void retry() {
        this.controller.retry();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only when a screen has enabled the reporter and the device
        // reports an accelerometer; otherwise nothing is attached.
        if (this.rageShakeReporter.enabled) {
            SensorManager sensors = this.rageShakeReporter.getSensorManager();
            Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensors.registerListener(this.rageShakeReporter.listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        // This runs unconditionally and before super.onPause, so a listener attached in onResume
        // stops receiving readings once the screen pauses.
        this.rageShakeReporter.getSensorManager().unregisterListener(this.rageShakeReporter.listener);
        super.onPause();
    }

    @Override // com.mivevia.BaseActivity2, android.app.Activity
    public void onActivityResult(int i, int i2, Intent intent) {
        // Request 200 is handled entirely here. RESULT_OK (-1) calls retry only when canRetry
        // reports true, while any other result, such as 0 for RESULT_CANCELED, calls
        // setRefreshing(false). All other request codes go to the parent.
        if (i == 200) {
            if (i2 == -1) {
                if (this.controller.canRetry()) {
                    this.controller.retry();
                    return;
                }
                return;
            }
            setRefreshing(false);
            return;
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override // android.app.Activity
    public Dialog onCreateDialog(int i) {
        // The controller gets the first chance at each dialog id, and a null result falls back to
        // the platform default.
        Dialog dialog = this.controller.createDialog(i);
        return dialog == null ? super.onCreateDialog(i) : dialog;
    }
}
