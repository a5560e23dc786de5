/*
 * Helpers that walk the app as a user would. launcher resolves the launcher entry, and
 * boot(Intent) builds each started activity in turn from the application shadow's queue of started
 * intents. settings, modSetting and click chain those steps through preference screens, while
 * texts and dialogTexts read back what ends up shown. The start test stores the server address and
 * an optional account in preferences before booting, then prints the resulting screen. Because
 * next and boot(Intent) consume that queue, each step takes the intents it expects before the next
 * helper runs.
 */
package com.mivevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gb.CodesOther.AppLockManager;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;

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
 * launcher entry (the enabled alias of com.mivevia.Main), then each activity that the running ones
 * start. Prints the screen that results.
 * The chat-server stand-in runs beside it (the setting chat_server); with -Dphone the registered
 * account's session connects to it.
 * Run: mvn -q test -Dtest=Start [-Dpasscode=1234] [-Dphone=1-5550199]. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Follows the Intents from the messenger's launcher icon on; returns the activity left on top. */
    public static Activity boot() {
        // Boots from the launcher entry that leads to com.mivevia.Main, whichever alias of it is
        // enabled.
        return boot(launcher("com.mivevia.Main"));
    }

    /**
     * The enabled launcher entry that leads to that activity: an alias of com.mivevia.Main (the
     * icon chosen in the mod settings), or a built-in app's own start.
     */
    public static Intent launcher(String target) {
        Application app = RuntimeEnvironment.getApplication();
        // Queries only the activities of this package that answer MAIN with the LAUNCHER category.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            // An alias reports the real activity in targetActivity, and a plain entry leaves it
            // null and is matched by its own name. The returned intent names the entry itself
            // (info.name), as a tap on the icon would. The result is null when no entry matches.
            if (target.equals(info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name)) {
                return new Intent(main).setClassName(app, info.activityInfo.name);
            }
        }
        return null;
    }

    /** Builds the activities that the running ones started, from the next one on; returns the top. */
    public static Activity next() {
        // When nothing was started, boot receives null and returns null without building anything.
        return boot(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** From the launcher: the home's up arrow, then the host settings list's entry of that key. */
    public static Activity settings(String key) {
        // Clicking android.R.id.home is the up arrow, and it starts the host settings list that
        // next() then builds.
        shadowOf(boot()).clickMenuItem(android.R.id.home);
        return click((PreferenceActivity) next(), key);
    }

    /** From the launcher to the mod settings, then its entry of that key; returns what that opens. */
    public static Activity modSetting(String key) {
        return click((PreferenceActivity) settings("settings_mod"), key);
    }

    /** Clicks the entry of that key on a settings screen; returns the screen that it opens. */
    public static Activity click(PreferenceActivity screen, String key) {
        // A settings entry starts its screen through the activity, so next() picks that intent up
        // from the queue.
        screen.findPreference(key).performClick(screen.getPreferenceScreen());
        return next();
    }

    /** Follows the Intents from this one on (an alias leads to its target); returns the top. */
    public static Activity boot(Intent next) {
        Application app = RuntimeEnvironment.getApplication();
        Activity top = null;
        // Stops at the first null intent or after 20 activities, so activities that keep starting
        // one another cannot loop forever.
        for (int i = 0; next != null && i < 20; i++) {
            try {
                ActivityInfo info = app.getPackageManager().getActivityInfo(next.getComponent(), 0);
                // An alias has no class of its own, so the activity to build is its target's
                // class.
                String target = info.targetActivity != null ? info.targetActivity : info.name;
                Class<? extends Activity> cls = Class.forName(target).asSubclass(Activity.class);
                // setup() runs create, start and resume, which is where an activity may start the
                // next one or finish at once.
                Activity activity = Robolectric.buildActivity(cls, next).setup().get();
                // An activity that finishes during setup, such as one that only forwards, never
                // becomes top. If every activity finishes, the method returns null.
                if (!activity.isFinishing()) {
                    top = activity;
                }
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Takes the next intent that anything started during this round, or null when none
            // did.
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
        // Unwraps ContextWrappers that are not activities until reaching the Activity behind the
        // dialog. This lets a dialog count only when it belongs to the given activity.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner == activity && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so none of its children's texts are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and views are visited depth first, giving layout order.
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
    public void start() throws java.io.IOException {
        String passcode = System.getProperty("passcode");
        if (passcode != null && !passcode.isEmpty()) {
            // The passcode is set before boot so that the lock screen intercepts the start.
            AppLockManager.getInstance().getAppLock().setPasscode(passcode);
        }
        // The chat-server stand-in on this machine, as the setting chat_server names it.
        ChatServer server = new ChatServer();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the address is stored before boot reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(XmppProtocolSession.SERVER_SETTING, server.address()).commit();
        // -Dphone=<country code>-<number>: the number registration kept, as a registered phone has it.
        String phone = System.getProperty("phone");
        if (phone != null && !phone.isEmpty()) {
            // "+1-5550199" becomes "1-5550199" and splits once into cc "1" and number "5550199". A
            // value with no hyphen, such as "5550199", stores an empty cc and the whole value as
            // the number.
            String[] parts = phone.replace("+", "").split("-", 2);
            app.getSharedPreferences("account", 0).edit().putString("cc", parts.length == 2 ? parts[0] : "").putString("number", parts[parts.length - 1]).commit();
        }
        Activity top = boot();
        // Only with -Dphone, waits up to 100 × 20 ms, about 2 s, for the session to appear. An
        // interrupt ends the wait early.
        for (int i = 0; i < 100 && phone != null && MessageSender.getInstance().session == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        System.out.println("screen: " + top.getClass().getName());
        System.out.println("texts: " + texts(top));
        System.out.println("dialog: " + dialogTexts(top));
        // The jid is read only when a session exists, which ties it to the account that connected.
        System.out.println("session: " + (MessageSender.getInstance().session == null ? "none" : "connected to " + server.address() + " as " + JidRegistry.getInstance().me.jid));
    }
}
