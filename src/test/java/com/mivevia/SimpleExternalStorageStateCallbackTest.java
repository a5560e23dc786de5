/*
 * Calls SimpleExternalStorageStateCallback's unmounted and unavailable callbacks on a bare
 * FragmentActivity. Each time it compares the latest dialog's message with a text from the host's
 * resources, first with external storage marked removable and then marked built in.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleExternalStorageStateCallbackTest {
    @Test
    public void anUnmountedCardAndBuiltInStorageGetTheirOwnTexts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SimpleExternalStorageStateCallback callback = new SimpleExternalStorageStateCallback(host);
        // The removable flag is set before each call because the expected text differs between a
        // removable card and built-in storage.
        ShadowEnvironment.setExternalStorageRemovable(android.os.Environment.getExternalStorageDirectory(), true);
        callback.onStorageUnmounted();
        // The dialog comes from work posted to the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(FloatingActionButton$1.ym), message());
        ShadowEnvironment.setExternalStorageRemovable(android.os.Environment.getExternalStorageDirectory(), false);
        callback.onStorageUnavailable();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(FloatingActionButton$1.yn), message());
    }

    /**
     * Reads the android.R.id.message text of the most recent dialog, so it relies on a dialog
     * having been shown.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
