/*
 * Keeps an activity and a message so a short toast can be shown later on the thread the runnable
 * is posted to, which needs a Looper.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.widget.Toast;

// Shows a toast; posted to the UI thread by Utils.UIToast.
final class ToastRunnable implements Runnable {
    private final Activity activity;
    private final String message;

    ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
