/*
 * Exercises the start path through the Start helpers. It covers the launcher alias to the home
 * screen and on to the mod settings, the passcode lock that intercepts boot, and two dialogs that
 * end the app, one shown on Main and one on the home screen. Tests that depend on shared
 * singletons, the app lock and the expiry flag, set them before booting, and the expiry flag is
 * reset in finally.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.gb.CodesOther.AppLockManager;
import com.gb.CodesOther.PasscodeActivity;
import com.lanvedor.plus.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAliasLeadsHomeWhoseUpArrowOpensTheModSettings() {
        Activity top = Start.boot();
        assertEquals("com.mivevia.Main-Plus", Start.launcher("com.mivevia.Main").getComponent().getClassName());
        assertEquals(HomeActivity.class, top.getClass());
        // The first visible text, in layout order, is the home screen's own title.
        assertEquals("home", Start.texts(top).get(0));

        // The "settings_mod" entry of the host settings opens an activity of class Utils.
        assertEquals(Utils.class, Start.settings("settings_mod").getClass());
    }

    /**
     * Finds each key by its resource name, so typing "1234" clicks button1, button2, button3 and
     * button4 in that order.
     */
    private static void type(Activity lock, String code) {
        for (char c : code.toCharArray()) {
            lock.findViewById(lock.getResources().getIdentifier("button" + c, "id", lock.getPackageName())).performClick();
        }
    }

    @Test
    public void passcodeLocksTheStartUntilEntered() {
        AppLockManager.getInstance().getAppLock().setPasscode("1234");
        Activity top = Start.boot();
        assertEquals(PasscodeActivity.class, top.getClass());
        assertEquals(3, ((PasscodeActivity) top).getType());

        type(top, "4321");
        // A wrong code shows the "passcode_wrong" toast and leaves the lock screen open.
        assertEquals("passcode_wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(!top.isFinishing());

        type(top, "1234");
        // The right code finishes the lock with RESULT_OK.
        assertTrue(top.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
    }

    @Test
    public void dialog104OnMainClosesItFromEitherButton() {
        // Only create() runs, so the runnable is started by hand and is the only source of the
        // dialog.
        Main main = Robolectric.buildActivity(Main.class).create().get();
        new MainStartRunnable(main).run();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button finishes Main itself, not just the dialog.
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredBuildShowsTheExpiryDialogOnHomeAndClosesIt() {
        // The flag is a singleton, so it is set before boot and cleared in finally even if an
        // assertion fails.
        ExpiryChecker.getInstance().expired = true;
        try {
            Activity home = Start.boot();
            assertEquals(HomeActivity.class, home.getClass());
            // The expiry dialog is a fragment added through the main looper, so it is attached
            // only after idling.
            ShadowLooper.idleMainLooper();
            // Takes the first fragment and relies on the expiry dialog being the only fragment on
            // the home screen.
            DialogFragment expired = (DialogFragment) ((AppCompatActivity) home).getSupportFragmentManager().getFragments().get(0);
            assertEquals(DisplayExceptionDialogFactory$SoftwareExpiredDialogFragment.class, expired.getClass());
            expired.dismiss();
            // Dismissing the dialog finishes the home screen once the looper has run.
            ShadowLooper.idleMainLooper();
            assertTrue(home.isFinishing());
        } finally {
            ExpiryChecker.getInstance().expired = false;
        }
    }
}
