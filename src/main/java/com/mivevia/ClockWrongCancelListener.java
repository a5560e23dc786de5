/*
 * Logs the cancellation and finishes the activity given to the constructor. It runs when the
 * dialog is cancelled, for example by back or an outside touch, rather than closed through a
 * button.
 */
package com.mivevia;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanvedor.util.Log;

/**
 * Cancelling the wrong-clock dialog closes the screen: the app does not run with a wrong clock.
 */
public final class ClockWrongCancelListener implements DialogInterface.OnCancelListener {
    private final Activity activity;

    public ClockWrongCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.w("home/dialog clock-wrong cancelled");
        this.activity.finish();
    }
}
