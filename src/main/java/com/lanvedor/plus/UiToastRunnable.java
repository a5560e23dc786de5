/*
 * Holds all four toast arguments so a background caller can post one object; run passes them
 * unchanged to Utils.displayToast, which applies the length and gravity.
 */
package com.lanvedor.plus;

import android.app.Activity;

// Shows a toast of the given length and gravity; posted to the UI thread by Utils.displayUIToast.
final class UiToastRunnable implements Runnable {
    private final Activity activity;
    private final String message;
    private final int length;
    private final int gravity;

    UiToastRunnable(Activity activity, String message, int length, int gravity) {
        this.activity = activity;
        this.message = message;
        this.length = length;
        this.gravity = gravity;
    }

    @Override
    public void run() {
        Utils.displayToast(activity, message, length, gravity);
    }
}
