/*
 * Gathers UI chores that callers on any thread need. A Handler on the main looper runs or posts
 * work. Toasts are handed to the UI thread and built on the application context. A failed activity
 * start becomes the error toast. The right-to-left flag is read from the default locale once per
 * instance, so a later change of locale is not seen. Callers reach the single instance through
 * getInstance, which forwards to ActivityLauncher.
 */
package com.mivevia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivevia.core.AppContext;

import java.util.Locale;

/**
 * The app-wide UI helper: runs work on the UI thread, shows toasts, starts activities and tells
 * the layout direction of the locale. The code names it ActivityTools and ActivityLauncher; the
 * one instance is an ActivityLauncher, so it passes where either name is wanted.
 */
public class ActivityTools {
    /**
     * The locale's direction when the instance was made; rtl and isRtl are the same.
     */
    public final boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    public final boolean isRtl = this.rtl;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    ActivityTools() {
    }

    public static ActivityLauncher getInstance() {
        return ActivityLauncher.getInstance();
    }

    public static int getErrorMessageId() {
        return R.string.activity_tools_error;
    }

    public boolean isRtl() {
        return this.rtl;
    }

    public boolean isLeftToRight() {
        return !this.rtl;
    }

    /**
     * Whether texts are built without right-to-left marks, i.e. the layout is left to right.
     */
    public boolean getSummaryOptions() {
        return isLeftToRight();
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        this.handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1); callable from any thread.
     */
    public void showToast(final CharSequence text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast needs no activity and is not tied to
                // the caller's screen.
                Toast.makeText(AppContext.instance.context, text, duration).show();
            }
        });
    }

    public void showToast(int messageId, int duration) {
        // The string is looked up on the calling thread; only the toast itself waits for the UI
        // thread.
        showToast(AppContext.instance.context.getText(messageId), duration);
    }

    public void show(String text, int duration) {
        showToast(text, duration);
    }

    public void show(int messageId, int duration) {
        showToast(messageId, duration);
    }

    public void showMessage(int messageId, int duration) {
        showToast(messageId, duration);
    }

    public void showError() {
        // Duration 0 is the short toast.
        showToast(getErrorMessageId(), 0);
    }

    /** Tells that a video sent to status is cut to the status length. */
    public void showStatusDurationNotice(Context context) {
        // Unlike showToast, this builds the toast on the caller's thread with the given context,
        // so callers should be on the UI thread. The limit in ms is divided by 1000 in integer
        // arithmetic, so 30000 shows as 30 and 45500 as 45.
        android.widget.Toast.makeText(context, context.getString(R.string.status_video_duration_notice,
                AppSettings.getMaxStatusVideoDuration() / 1000L), android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * With no activity to handle the intent, an error is shown instead.
     */
    public void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; any other failure of startActivity reaches
            // the caller.
            showError();
        }
    }
}
