/*
 * A base screen that adds dialog helpers and load timing. Each instance creates a LoadMarker when
 * it is constructed, which records the elapsed-realtime clock. Passing that marker to the shared
 * loadListener logs the screen's simple class name with the milliseconds since then. showAlert
 * builds a dialog with only an OK button. showErrorDialog cannot be cancelled and sends its OK to
 * handleErrorMessage, which subclasses override.
 */
package com.mivevia;

import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;

import com.lanvedor.util.Log;

/**
 * Base of the payment and information screens: alert and error dialogs, and a log of how long a
 * screen took to load its data.
 */
public class ParentActivity extends BaseActivity2 {
    /**
     * A single listener shared by every screen; it keeps no state of its own.
     */
    public static final LoadListener loadListener = new LoadListener();
    /**
     * Marks this screen's creation; the screen hands it to loadListener once its data is loaded.
     */
    public final LoadMarker loadMarker = new LoadMarker(getClass().getSimpleName());
    public final ActivityLauncher layoutLocale = this.globalUi;
    public final LocaleInfo localeInfo = LocaleInfo.getInstance();

    public static final class LoadMarker {
        final String screen;
        /**
         * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so a
         * change of the device time cannot distort the logged span.
         */
        final long start = SystemClock.elapsedRealtime();

        LoadMarker(String screen) {
            this.screen = screen;
        }
    }

    public static final class LoadListener {
        public void onLoaded(LoadMarker marker) {
            // Example: a marker from a ProfileActivity made at 1000 ms and reported at 1350 ms
            // logs "ProfileActivity/loaded in 350 ms".
            Log.i(marker.screen + "/loaded in " + (SystemClock.elapsedRealtime() - marker.start) + " ms");
        }
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    /**
     * A titleId of 0 shows no title. args fill the message's placeholders.
     */
    public void showAlert(int titleId, int messageId, Object... args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(messageId, args))
                .setPositiveButton(android.R.string.ok, null);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        builder.show();
    }

    public void showError(int messageId) {
        // Passes no args, so the message string is used without any formatting values.
        showAlert(0, messageId);
    }

    /**
     * Once the user closes the message, handleErrorMessage decides what the screen does next.
     */
    public void showErrorDialog(final int messageId) {
        // Because the dialog cannot be cancelled, neither back nor an outside tap can close it and
        // skip handleErrorMessage. OK is the only way out.
        new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> handleErrorMessage(messageId))
                .show();
    }

    /**
     * The base leaves the screen as it is.
     */
    public void handleErrorMessage(int messageId) {
    }

    public void setTitleResource(int titleId) {
        setTitle(titleId);
    }
}
