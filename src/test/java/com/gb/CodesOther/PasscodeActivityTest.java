/*
 * Walks the app lock through setting, changing and removing a passcode by pressing keypad buttons
 * on PasscodeActivity screens opened from the mod settings. After each step the AppLock held by
 * the AppLockManager singleton and the "lock" default preference must agree. The steps in the
 * first test build on each other through that shared state, so their order matters. A screen
 * finishes only when its flow completes.
 */
package com.gb.CodesOther;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.mivevia.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    /** From the launcher to the mod settings, then its app lock entry of that type (0 set, 1 remove, 2 change). */
    private static PasscodeActivity open(int type) {
        // The type indexes the array to pick the setting key, and the opened screen must report
        // the same type back.
        PasscodeActivity lock = (PasscodeActivity) Start.modSetting(new String[]{"passcode_set", "passcode_remove", "passcode_change"}[type]);
        assertEquals(type, lock.getType());
        return lock;
    }

    private static void type(Activity lock, String code) {
        for (char c : code.toCharArray()) {
            // Each character is pressed through the view whose id name is "button" plus that
            // character; for example, '5' clicks button5.
            lock.findViewById(lock.getResources().getIdentifier("button" + c, "id", lock.getPackageName())).performClick();
        }
    }

    private static boolean lockOn() {
        // Reads the flag with false as the default, so an absent key counts as off.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("lock", false);
    }

    @Test
    public void setChangeAndRemoveAPasscode() {
        AppLock lock = AppLockManager.getInstance().getAppLock();
        // set: twice the same code
        PasscodeActivity set = open(0);
        type(set, "1234");
        // A first entry only asks for confirmation, so the screen stays open.
        assertFalse(set.isFinishing());
        type(set, "1234");
        assertTrue(set.isFinishing());
        assertTrue(lock.isPasscodeSet() && lockOn());

        // change: the old code, then the new one twice
        PasscodeActivity change = open(2);
        type(change, "1111");
        assertEquals("passcode_wrong", ShadowToast.getTextOfLatestToast());
        // After the wrong try, the current code 1234 is accepted, and 5678 entered twice becomes
        // the new code.
        type(change, "1234");
        type(change, "5678");
        type(change, "5678");
        assertTrue(change.isFinishing());
        assertTrue(lock.checkPasscode("5678"));

        // remove: a wrong code leaves the lock on, the right one takes it off
        PasscodeActivity remove = open(1);
        // 1234 is no longer the code, so removal is refused and both the lock and the flag stay
        // on.
        type(remove, "1234");
        assertFalse(remove.isFinishing());
        assertTrue(lock.isPasscodeSet() && lockOn());
        type(remove, "5678");
        assertTrue(remove.isFinishing());
        assertFalse(lock.isPasscodeSet() || lockOn());
    }

    @Test
    public void setRejectsADifferentSecondEntry() {
        PasscodeActivity set = open(0);
        type(set, "1234");
        // A second entry that differs from the first neither finishes the screen nor sets a
        // passcode.
        type(set, "4321");
        assertFalse(set.isFinishing());
        assertFalse(AppLockManager.getInstance().getAppLock().isPasscodeSet());
    }
}
