/*
 * Locks the app with a passcode kept in the default shared preferences and acts on activity
 * lifecycle callbacks once it is registered. visible counts started activities. When that count
 * falls to zero the unlocked flag is cleared, so the next activity of the app to resume launches
 * PasscodeActivity until checkPasscode() succeeds. A stop caused by a configuration change keeps
 * the unlock, so rotating the last screen does not lock the app.
 */
package com.gb.CodesOther;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The passcode lock. While a passcode is set, the app is locked whenever it comes to the front
 * until the passcode is entered: any activity that resumes then is covered by PasscodeActivity
 * with type 3 (unlock).
 */
public class AppLock implements Application.ActivityLifecycleCallbacks {
    private static final String PASSCODE = "passcode";
    private final SharedPreferences prefs;
    private boolean unlocked = false;
    private int visible = 0;

    AppLock(Application application) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(application);
    }

    public boolean isPasscodeSet() {
        // setPasscode(null) clears the setting, because putString with a null value removes the
        // key.
        return this.prefs.getString(PASSCODE, null) != null;
    }

    public void setPasscode(String passcode) {
        this.prefs.edit().putString(PASSCODE, passcode).apply();
        // Set from a screen of the app, the app stays open; set while none is shown, it is locked.
        this.unlocked = passcode != null && this.visible > 0;
    }

    public boolean checkPasscode(String passcode) {
        boolean ok = passcode != null && passcode.equals(this.prefs.getString(PASSCODE, null));
        if (ok) {
            this.unlocked = true;
        }
        return ok;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // PasscodeActivity itself is skipped, or every resume of the lock screen would start
        // another copy of it.
        if (!this.unlocked && isPasscodeSet() && !(activity instanceof PasscodeActivity)) {
            Intent intent = new Intent(activity, PasscodeActivity.class);
            intent.putExtra("type", 3);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.visible++;
    }

    // The app locks again once none of its activities is on screen.
    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a matching start cannot drive the count negative and
        // delay the next lock.
        if (--this.visible <= 0) {
            this.visible = 0;
            this.unlocked = this.unlocked && activity.isChangingConfigurations();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
