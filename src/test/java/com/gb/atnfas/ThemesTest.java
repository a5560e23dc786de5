/*
 * Robolectric tests for two theme flows. One picks a theme from a stub catalogue server through
 * the mod settings screen, then checks that its preferences and wallpaper land on disk. The other
 * saves the current settings as a theme file, restores the defaults, and brings the theme back
 * through ModuleProvider's update call. Both drive the real activities and read results through
 * GB's preference helpers, so they share the application's default preferences. Each test writes
 * the keys it relies on before it starts.
 */
package com.gb.atnfas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.CodesOther.RestoreDefaultsClickListener;
import com.gb.CodesOther.SaveThemeListener;
import com.lanvedor.plus.Utils;
import com.mivevia.Start;
import com.mivevia.stubs.ThemeCatalogueServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    @Test
    public void catalogueThemePickedFromTheModSettingsIsAppliedWithItsWallpaper() throws Exception {
        // The stub is built with two name/date pairs, so the catalogue list later holds two rows
        // and "Sea" is the second, at index 1.
        ThemeCatalogueServer server = new ThemeCatalogueServer("Night", "2018-01-02", "Sea", "2018-03-04");
        try {
            // Registers what is served for "Sea": a preferences map setting home_title_check and
            // home_title_picker, plus a three-byte payload that the apply step writes as the
            // wallpaper, which is why the file length checked at the end is 3.
            server.put("Sea", "<map><boolean name=\"home_title_check\" value=\"true\"/><int name=\"home_title_picker\" value=\"255\"/></map>", new byte[]{1, 2, 3});
            Context app = RuntimeEnvironment.getApplication();
            // Points the catalogue host at the stub and seeds privacy_shown and font_check, so the
            // test can later tell which keys the theme replaced and which it left alone; commit
            // puts the values on disk before the screens read them.
            GB.prefs(app).edit().putString("host_themes.example", server.base()).putBoolean("privacy_shown", true).putBoolean("font_check", true).commit();
            Utils utils = (Utils) Start.settings("settings_mod");
            // The cast holds because clicking gridview_key launches the CustomizedListView
            // catalogue.
            CustomizedListView catalogue = (CustomizedListView) Start.click(utils, "gridview_key");
            ListView list = (ListView) catalogue.findViewById(GB.getID("list", "id", catalogue));
            // The list is filled off the main thread, so this polls up to 100 times at 50 ms
            // (about five seconds) and drains the main looper each round so posted adapter updates
            // run; if no adapter appears, the next line fails on null.
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, list.getAdapter().getCount());
            // Robolectric does not lay out list rows by itself; populateItems creates the child
            // views so getChildAt can reach them.
            shadowOf(list).populateItems();
            assertEquals("Sea", ((TextView) list.getChildAt(1).findViewById(GB.getID("title", "id", catalogue))).getText().toString());
            // "old" mode shows each theme's date
            assertEquals("2018-03-04", ((TextView) list.getChildAt(1).findViewById(GB.getID("date", "id", catalogue))).getText().toString());

            // Clicking row 1 downloads and applies Sea; the loop waits up to the same five seconds
            // for the catalogue to finish with its result.
            shadowOf(list).performItemClick(1);
            for (int i = 0; i < 100 && !catalogue.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(Activity.RESULT_OK, shadowOf(catalogue).getResultCode());
            assertTrue(shadowOf(catalogue).getResultIntent().getBooleanExtra("reboot", false));
            // Hands the catalogue's result back to the settings screen, as the framework would on
            // return; the theme's values are checked only after this delivery.
            shadowOf(utils).receiveResult(catalogue.getIntent(), Activity.RESULT_OK, shadowOf(catalogue).getResultIntent());
            // the theme's settings replace the old theme's; the rest stays
            assertEquals(255, GB.getIntfromKey(app, "home_title_picker"));
            // font_check was true before and is absent from Sea's map, so false here shows the old
            // theme keys were cleared rather than merged.
            assertFalse(GB.getBool(app, "font_check"));
            // The host preference and privacy_shown survive the theme swap.
            assertEquals(server.base(), GB.prefs(app).getString("host_themes.example", null));
            assertTrue(GB.getBool(app, "privacy_shown"));
            assertEquals(3, new File(app.getFilesDir(), "wallpaper.jpg").length());
        } finally {
            // Stopping in finally keeps the server's port and threads from outliving a failed
            // assertion.
            server.stop();
        }
    }

    @Test
    public void savedThemeComesBackThroughTheProvider() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds a ticked emoji background, a packed ARGB colour and a font name, the three values
        // that must survive the save, reset and provider round trip; privacy_shown shows what the
        // reset leaves in place.
        GB.prefs(app).edit().putBoolean("privacy_shown", true).putBoolean("emoji_bg_check", true).putInt("emoji_bg_picker", 0xFF112233).putString("font", "serif").commit();
        GBThemes themes = Robolectric.buildActivity(GBThemes.class).setup().get();
        EditText name = new EditText(themes);
        name.setText("theme");
        // Calls the save dialog's listener directly with the positive button, skipping the dialog;
        // the EditText supplies the name, which becomes theme.xml under the saved folder.
        new SaveThemeListener(themes, name).onClick(null, DialogInterface.BUTTON_POSITIVE);
        File saved = new File(Environment.getExternalStorageDirectory(), "MiveVia/Themes/saved/theme.xml");
        assertTrue(saved.exists());

        // restore the defaults, then let a theme app push the saved theme
        new RestoreDefaultsClickListener(themes).onPreferenceClick(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the reset posts work to the main looper; idling it lets the defaults be
        // written before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(GB.getBool(app, "emoji_bg_check"));
        assertTrue(GB.getBool(app, "privacy_shown"));

        // Moves the saved file up out of saved/ into the Themes folder itself, where the provider
        // reads it; renameTo returns false on failure, which the assertion catches.
        assertTrue(saved.renameTo(new File(saved.getParentFile().getParentFile(), "theme.xml")));
        // Registers the provider under the authority the test's URIs use, so update calls reach
        // this instance.
        ModuleProvider provider = Robolectric.setupContentProvider(ModuleProvider.class, "com.gb.themes.android.provider.content");
        // For this URI ending in ":7" the provider returns 10, and afterwards the three seeded
        // values are back, showing the file was read and applied.
        assertEquals(10, provider.update(Uri.parse(ModuleProvider.THEME_URI + ":7"), new ContentValues(), null, null));
        assertTrue(GB.getBool(app, "emoji_bg_check"));
        assertEquals(0xFF112233, GB.getIntfromKey(app, "emoji_bg_picker"));
        assertEquals("serif", GB.prefs(app).getString("font", null));

        try {
            // A path other than the theme URI must raise UnsupportedOperationException; fail()
            // catches a provider that returns instead.
            provider.update(Uri.parse("content://com.gb.themes.android.provider.content/other"), new ContentValues(), null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
