package com.mivevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gb.CodesOther.AppLockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program in Robolectric as Android would: the Application from the manifest, then the
 * launcher activity, then each activity that the running ones start. Prints the screen that results.
 * Run: mvn -q test -Dtest=Start [-Dpasscode=1234]. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Follows the Intents from the launcher on; returns the activity left on top. */
    public static Activity boot() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        for (int i = 0; next != null && i < 20; i++) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, next).setup().get();
                if (!activity.isFinishing()) {
                    top = activity;
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        return top;
    }

    /** The texts that the activity's visible views show, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts of the dialog showing over the activity, if one is. */
    public static List<String> dialogTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner == activity && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() {
        String passcode = System.getProperty("passcode");
        if (passcode != null && !passcode.isEmpty()) {
            AppLockManager.getInstance().getAppLock().setPasscode(passcode);
        }
        Activity top = boot();
        System.out.println("screen: " + top.getClass().getName());
        System.out.println("texts: " + texts(top));
        System.out.println("dialog: " + dialogTexts(top));
    }
}
