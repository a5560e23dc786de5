/*
 * Tests background tasks whose server hosts are redirected through "host_" preferences. One is a
 * translation task run against a local stub that refuses the first key. The other is a version
 * check whose answer changes no preference. GB.GBActivity is static and set by the translation
 * test, so reset clears it after every test.
 */
package com.gb.CodesOther;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.gb.atnfas.GB;
import com.mivevia.stubs.TranslationServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    @After
    public void reset() {
        // This field is static, so leaving it set would let a later test see an activity from this
        // one.
        GB.GBActivity = null;
    }

    @Test
    public void translatesThroughTheSecondKeyWhenTheFirstIsRefused() throws Exception {
        // the first key handed out is refused, so the task falls back to the second
        TranslationServer server = new TranslationServer("old", "good", "good", "hello", "hola", "world", "mundo");
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Both host settings point at the stub, so the update lookup and the translation
            // requests reach the same local server.
            GB.prefs(app).edit().putString("host_www.updates.example", server.base()).putString("host_translate.yandex.net", server.base()).commit();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            GB.GBActivity = activity;
            new TranslationFetchTask("en-es", "hello world", activity).execute();
            // Polls up to 100 times, 50 ms apart (five seconds in all), idling the main looper
            // each time so the task's result can post its dialog.
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // "hello world" comes back as "hola mundo", built from the stub's word pairs.
            assertEquals("hola mundo", shadowOf(dialog).getMessage().toString());
            // GB.TranslateID still holds the first key after the fallback.
            assertEquals("old", GB.TranslateID);
        } finally {
            server.stop();
        }
    }

    @Test
    public void versionCheckStopsAtItsHiddenAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionCheckTask task = new VersionCheckTask(activity);
        // doInBackground is called directly on the test thread, with no executor, and returns "?".
        String result = task.doInBackground();
        assertEquals("?", result);
        // Passing "?" to onPostExecute must leave color_voice_input_picker unset, so this answer
        // changes no preference.
        task.onPostExecute(result);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("color_voice_input_picker", null));
    }
}
