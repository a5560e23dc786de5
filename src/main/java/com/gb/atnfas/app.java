package com.gb.atnfas;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.gb.CodesOther.AppLockManager;
import com.lanvedor.fieldstats.FieldStats;
import com.mivevia.ConnectivityReceiver;
import com.lanvedor.plus.Utils;
import com.mivevia.core.AppContext;
import com.mivevia.core.AppEnvironment;
import com.mivevia.core.Clock;

public class app extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        com.mivevia.AppStart.startUptime = android.os.SystemClock.uptimeMillis();
        // The application context, available before any activity starts.
        GB.setcontext(this);
        AppContext.init(this);
        // The registered account (a plain stand-in for registration: the number it kept) is "me".
        com.mivevia.registration.RegistrationManager.getInstance().loadAccount();
        AppLockManager.getInstance().enableAppLock(this);
        GB.IsGB = "g";
        // Connectivity changes reach the app as NetworkStateEvents.
        registerReceiver(new ConnectivityReceiver(Clock.getInstance(), FieldStats.getInstance(), AppEnvironment.getInstance()),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Mounted storage refreshes the media state.
        IntentFilter mediaMounted = new IntentFilter(android.content.Intent.ACTION_MEDIA_MOUNTED);
        mediaMounted.addDataScheme("file");
        registerReceiver(new com.mivevia.ExternalMediaManager(), mediaMounted);
        // The app's foreground and background, and its destroyed activities' leaks.
        registerActivityLifecycleCallbacks(new com.mivevia.MemoryLifecycleCallbacks(com.mivevia.core.AppComponents.getInstance(),
                com.mivevia.ActivityLauncher.getInstance(), AppEnvironment.getInstance(), com.mivevia.StatsLogger.getInstance()));
        Utils.setAppOnCreate(this);
    }
}
