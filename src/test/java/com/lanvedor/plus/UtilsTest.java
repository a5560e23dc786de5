/*
 * Robolectric tests for the Utils preference screen and its static helpers: colour picking and
 * painting, bubble sets, launcher aliases, language change, backup and restore, export, cleaning,
 * image sampling and elapsed time. Most tests open the activity, change a preference through the
 * screen or a setter, and read it back through the static getter the rest of the app uses. Utils
 * keeps static flags across instances, so resetStatics clears them after every test along with the
 * default locale. endsTheProcess lets a test reach a System.exit without ending the JVM.
 */
package com.lanvedor.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mivevia.Main;
import com.mivevia.R;
import com.mivevia.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Captured when the test instance is built and restored after each test, since the language
     * test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void resetStatics() throws Exception {
        // Utils keeps these across instances; a set backupScheduled would end the JVM on back.
        for (String name : new String[]{"backupScheduled", "colorRefreshPaused", "debugEnabled"}) {
            // The fields are private statics, so reflection with setAccessible is used; null as
            // the receiver selects the static field.
            Field f = Utils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        Locale.setDefault(locale);
    }

    private static Utils open() {
        // setup runs create, start and resume, so the preference screen exists before any lookup.
        return Robolectric.buildActivity(Utils.class).setup().get();
    }

    private static Preference pref(Utils utils, String key) {
        return utils.getPreferenceScreen().findPreference(key);
    }

    private static void click(Utils utils, String key) {
        // Passing the screen runs the same path as a user tap, firing the preference's click
        // handling.
        pref(utils, key).performClick(utils.getPreferenceScreen());
    }

    private static void write(File f, String text) throws IOException {
        // Missing parent folders are created first so tests can write into Logs, cache or
        // Databases folders that do not exist yet.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void screenOpensOnTheSettingsFileWithItsLinks() {
        Utils utils = open();
        // The screen uses its own preferences file, not the default one, and the static getters
        // read that same file.
        assertEquals("com.mivevia_utils", utils.getPreferenceManager().getSharedPreferencesName());
        assertTrue(pref(utils, "utils_links") != null);
        // "0" is the list's value while no language has been chosen.
        assertEquals("0", ((ListPreference) pref(utils, "language_preference")).getValue());
    }

    @Test
    public void pickingAColourStoresItAndPaintsWithIt() {
        Utils utils = open();
        ((CheckBoxPreference) pref(utils, "chats_header_background_color_check")).setChecked(true);
        // Clicking the picker shows the colour dialog, whose colour view sits at the contentPanel
        // id.
        click(utils, "chats_header_background_color_picker");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorSelectorView selector = (ColorSelectorView) dialog.findViewById(R.id.contentPanel);
        // The selector has no size until laid out; a 200 by 200 box gives the touch coordinates
        // below their meaning.
        selector.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        // Left edge, half way down: the pure hue 0, red.
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 100f, 0));
        // This button stores the chosen colour and dismisses the dialog, as the two checks below
        // show.
        dialog.findViewById(R.id.bullet_size).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0xffff0000, Utils.getIntColorfromKey(utils, "chats_header_background_color_picker"));
        View header = new View(utils);
        // With the check ticked, the view gets a plain ColorDrawable of the stored colour, red
        // here.
        Utils.paintViewGradient(utils, header, "chats_header_background_color_check", "chats_header_gd_bg_mode");
        assertEquals(0xffff0000, ((ColorDrawable) header.getBackground()).getColor());
    }

    @Test
    public void aColourTickedOnTheScreenTintsTheChatsImageIcon() {
        Utils utils = open();
        ((CheckBoxPreference) pref(utils, "image_icon_color_check")).setChecked(true);
        // Stores the colour through the static setter instead of the picker; the icon reads the
        // same key.
        Utils.setUtilsPrefInt(utils, "image_icon_color_picker", 0xff3366cc);
        Drawable icon = Utils.paintDrawable(utils, Utils.getImageWhiteDrawableID(), "image_icon_color_check");
        // Compares against a new filter, so it relies on the filter's equality matching both
        // colour and MULTIPLY mode.
        assertEquals(new PorterDuffColorFilter(0xff3366cc, PorterDuff.Mode.MULTIPLY), icon.getColorFilter());
    }

    @Test
    public void bubbleStyleChoosesTheBubbleSet() {
        Utils utils = open();
        ((ListPreference) pref(utils, "bubble_style_list")).setValue("3");
        // Style "3" picks one drawable for incoming and another for outgoing bubbles; both getters
        // read the same list value.
        assertEquals(R.drawable.e1778, Utils.getInBubbleArrayValue(utils));
        assertEquals(R.drawable.message_out_12, Utils.getOutBubbleArrayValue(utils));
    }

    @Test
    public void tickSettingOnTheScreenIsWhatTheHookReads() {
        Utils utils = open();
        // A click toggles the check box, so one click turns hiding the second tick on from its
        // default off.
        click(utils, "chat_hide_second_tick_check");
        assertTrue(Utils.getSecondTickBool(utils));
        // Called without a value, the setter turns the option back off.
        Utils.setSecondTickBool(utils);
        assertFalse(Utils.getSecondTickBool(utils));
    }

    @Test
    public void languageChangeAppliesTheLocaleAndReopensTheScreen() {
        Utils utils = open();
        ((ListPreference) pref(utils, "language_preference")).setValue("es");
        // Setting the value fires the list's change handling, which changes the application's
        // configuration locale at once.
        assertEquals("es", utils.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
        // The screen finishes and starts a new Utils so its labels are built again in the new
        // language.
        assertTrue(utils.isFinishing());
        assertEquals(Utils.class.getName(), shadowOf(utils).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appIconChoiceEnablesItsLauncherAliasOnly() {
        Utils utils = open();
        ((ListPreference) pref(utils, "appicons_list")).setValue("3");
        PackageManager pm = utils.getPackageManager();
        // Value "3" enables the Main-03 alias and disables the others, Main-Plus among them, so
        // one launcher icon shows.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(utils, "com.mivevia.Main-03")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(utils, "com.mivevia.Main-Plus")));
    }

    @Test
    public void appIconIsLeftAloneWhileTheLauncherIconIsDisabled() {
        Utils utils = open();
        ((CheckBoxPreference) pref(utils, "disable_launcher_icon_check")).setChecked(true);
        ((ListPreference) pref(utils, "appicons_list")).setValue("5");
        // With the launcher icon disabled, choosing an icon leaves the aliases alone: Main-05
        // keeps its default state instead of being enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                utils.getPackageManager().getComponentEnabledSetting(new ComponentName(utils, "com.mivevia.Main-05")));
    }

    /** Runs the action up to its System.exit, which is refused; says whether it got there. */
    static boolean endsTheProcess(Runnable action) {
        // Kept so the finally block can put the previous manager back.
        SecurityManager before = System.getSecurityManager();
        // The replacement allows every permission but refuses exit with a SecurityException whose
        // message starts with "exit", turning System.exit into a catchable throw.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            // Any other SecurityException from the action also lands here; the message prefix
            // tells a refused exit apart from those.
            return e.getMessage().startsWith("exit");
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void namedBackUpRestoredTakesEffectAfterTheRestart() throws Exception {
        // Backups need external storage reported as mounted; without it the save shows an error,
        // as backUpWithoutStorageSaysSo checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Utils utils = (Utils) Start.settings("settings_mod");
        // "3" is the marker value: it is saved, overwritten with "7", and must read "3" again
        // after the restart.
        Utils.setUtilsPrefString(utils, "bubble_style_list", "3");
        File wallpaper = new File(utils.getFilesDir(), "wallpaper.jpg");
        // The wallpaper is saved with the backup, then deleted so the restore can be seen putting
        // it back.
        write(wallpaper, "wallpaper");

        click(utils, "save_temp");
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(2131428192)).setText("mine");
        // The save runs through the main looper, idled next, and writes mine.xml beside the file
        // getSavedPrefFile names.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(Utils.getSavedPrefFile().getParentFile(), "mine.xml").exists());

        Utils.setUtilsPrefString(utils, "bubble_style_list", "7");
        wallpaper.delete();
        // Loading puts the wallpaper back at once, while the preferences take effect only after
        // the restart the apply dialog triggers.
        click(utils, "load_pref_file");
        assertTrue(wallpaper.length() > 0);
        // the apply dialog restarts the app: the process ends, and the new one reads the file
        assertTrue(endsTheProcess(new Runnable() {
            public void run() {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
        }));
        // the alarm relaunches the messenger, not another launcher entry of the package
        PendingIntent relaunch = shadowOf((AlarmManager) utils.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        // The saved intent inside the alarm's PendingIntent names the class the restart will
        // launch.
        assertEquals(Main.class.getName(), shadowOf(relaunch).getSavedIntent().getComponent().getClassName());
        // Clears the framework's cached SharedPreferences so the next read loads the file from
        // disk as a new process would, instead of seeing "7" still in memory.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // Start.boot starts the app again; reading "3" shows the restored file is where the app
        // loads its preferences from.
        assertEquals("3", Utils.getUtilsPrefString(Start.boot(), "bubble_style_list"));
    }

    @Test
    public void exportCopiesTheAppDataAndSummarisesItsLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Utils utils = (Utils) Start.settings("settings_mod");
        // Seeds a log under the app's files dir; export copies it under DataApp/files below the
        // plus folder on external storage.
        write(new File(utils.getFilesDir() + "/Logs", "mivevia.log"), "started");
        click(utils, "save_mivevia_pref_file");
        File exported = new File(Environment.getExternalStorageDirectory() + BackupUtils.plusDirName + "DataApp/files/Logs/mivevia.log");
        assertEquals("started", new String(Files.readAllBytes(exported.toPath()), "UTF-8"));
        assertEquals("utils_7f0e03b6", pref(utils, "save_mivevia_pref_file").getSummary().toString());
    }

    @Test
    public void backUpWithoutStorageSaysSo() {
        // With storage removed, the save shows an ERROR toast and writes no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Utils utils = open();
        click(utils, "save_temp");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR: "));
        assertFalse(Utils.getSavedPrefFile().exists());
    }

    @Test
    public void cleaningEmptiesTheFoldersButKeepsTheMessageStore() throws Exception {
        Utils utils = open();
        // The files sit under the app's Logs, the plus folder's cache and the Databases folder
        // beside it; each gets five bytes so it exists before cleaning.
        File plus = new File(Environment.getExternalStorageDirectory() + BackupUtils.plusDirName);
        File log = new File(utils.getFilesDir() + "/Logs", "a.log");
        File cache = new File(plus, "cache/c.tmp");
        // Of the two database files, only the message store must survive cleaning.
        File store = new File(plus.getParentFile(), "Databases/msgstore.db.crypt12");
        File old = new File(plus.getParentFile(), "Databases/old.db");
        for (File f : new File[]{log, cache, store, old}) {
            write(f, "12345");
        }

        click(utils, "clean_mivevia_screen");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming runs the cleaning; idling lets posted work finish before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(log.exists());
        assertFalse(cache.exists());
        assertFalse(old.exists());
        assertTrue(store.exists());
    }

    @Test
    public void sampleSizeReadsTheRatioFromTheFileItIsWrittenTo() {
        Utils utils = open();
        Utils.setUtilsPrefBoolean(utils, "image_original_size_check", true);
        Utils.setUtilsPrefInt(utils, "image_size_ratio_picker", 90);
        BitmapFactory.Options big = new BitmapFactory.Options();
        big.outWidth = 3000;
        big.outHeight = 1000;
        // With original size on and ratio 90, a 3000 by 1000 image with request 8 gives a sample
        // size of 2, and the call stores 3000, the width, under pic_dimen.
        assertEquals(2, Utils.calcInSampleSize(utils, 8, big));
        assertEquals(3000, Utils.getUtilsPrefInt(utils, "pic_dimen"));
    }

    @Test
    public void elapsedTimeShowsUnderADayAndTheFallbackFromThenOn() {
        Utils utils = open();
        Utils.setUtilsPrefBoolean(utils, "elapsed_time_check", true);
        long now = System.currentTimeMillis();
        // 11112000 ms is 3 h (10800000) plus 5 min (300000) plus 12 s, shown as "3h5m" after the
        // utils_elapsed_time text, so the seconds are dropped.
        assertEquals("utils_elapsed_time 3h5m", Utils.elapsedTime(utils, now - 11112000L, "then"));
        // 25 hours is past a day, so the fallback text passed in comes back unchanged.
        assertEquals("then", Utils.elapsedTime(utils, now - 25 * 3600000L, "then"));
    }
}
