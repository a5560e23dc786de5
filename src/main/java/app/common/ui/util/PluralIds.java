/*
 * Gathers static helpers that many screens share; subclasses in other packages extend it so the
 * helpers are reachable under their names too. The dialog helpers drive an activity's managed
 * dialogs through id-based platform calls, so the activity's onCreateDialog must know each id. The
 * finishing check guards the calls that must not touch a dying activity. The other helpers cover
 * plain-string jid tests, the keyboard, progress tint, stream closing and emoji variants.
 */
package app.common.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * The helpers that the code reaches under the name PluralIds in several packages: an activity's
 * managed dialogs by id, jid tests, the keyboard, streams. Holders of plurals ids whose callers
 * use these helpers too extend this class.
 */
public class PluralIds {
    /**
     * Every subclass inherits these plurals ids, so each can be reached under any subclass's name.
     */
    public static final int deleteChatsPlural = com.mivevia.R.plurals.deleteChatsPlural;
    public static final int deleteMediaPlural = com.mivevia.R.plurals.deleteMediaPlural;

    protected PluralIds() {
    }

    /**
     * The first call for an id makes the activity build the dialog in onCreateDialog, and later
     * calls reuse that dialog.
     */
    public static void showDialog(Activity activity, int id) {
        activity.showDialog(id);
    }

    /**
     * Unlike dismissDialog, this drops the activity's reference, so the next showDialog for the id
     * builds a new dialog.
     */
    public static void removeDialog(Activity activity, int id) {
        activity.removeDialog(id);
    }

    public static void dismissDialog(Activity activity, int id) {
        activity.dismissDialog(id);
    }

    /** Builds the screen again with what changed; a finishing one is left alone unless forced. */
    public static void refreshActivity(Activity activity, boolean force) {
        if (force || !isActivityFinishing(activity)) {
            // recreate replaces the activity with a new instance, so views held from the old one
            // are stale afterwards.
            activity.recreate();
        }
    }

    /**
     * A finishing or destroyed activity is left alone: it drops its managed dialogs itself.
     */
    public static void removeDialogSafely(Activity activity, int id) {
        if (!isActivityFinishing(activity)) {
            activity.removeDialog(id);
        }
    }

    public static boolean isActivityFinishing(Activity activity) {
        // isDestroyed exists only from API 17. The version test short-circuits first, so older
        // devices rely on isFinishing alone.
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return isActivityFinishing(activity);
    }

    /**
     * Broadcast lists and the status broadcast.
     */
    public static boolean isBroadcastJid(String jid) {
        // The suffix test is case-sensitive, and null gives false instead of throwing.
        return jid != null && jid.endsWith("@broadcast");
    }

    /**
     * As throughout the code, a jid containing "-" is a group.
     */
    public static boolean isGroupJid(String jid) {
        // The dash may sit anywhere in the string, and null gives false.
        return jid != null && jid.contains("-");
    }

    /**
     * Broadcast jids have no presence to show.
     */
    public static boolean isExcludedFromPresence(String jid) {
        return isBroadcastJid(jid);
    }

    /**
     * The digits of a formatted phone number, e.g. "+1 555-0100" gives "15550100".
     */
    public static String normalize(String number) {
        // A null number throws, and text without digits gives an empty result.
        return number.replaceAll("[^0-9]", "");
    }

    public static String formatName(String number) {
        return normalize(number);
    }

    public static long parseLong(String value, long defaultValue) {
        // Null, blank, padded or out-of-range text all raise NumberFormatException and return
        // defaultValue. For example, "9223372036854775808", one past Long.MAX_VALUE, gives the
        // default.
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // The privacy settings (category to value) as the event the protocol's reply handlers dispatch.
    public static Message toMessage(Map<String, String> settings) {
        // The message has no target handler and what is 0. The PRIVACY_SETTINGS code is in arg1,
        // and the map is the obj.
        return Message.obtain(null, 0, com.mivevia.protocol.ProtocolResponseHandler.PRIVACY_SETTINGS, 0, settings);
    }

    public static boolean contains(Object value, Object[] values) {
        // The test uses equals, so a null value matches a null element. A null array throws.
        return Arrays.asList(values).contains(value);
    }

    public static void closeQuietly(Closeable closeable) {
        // A null closeable is skipped. Only IOException is swallowed, so runtime exceptions from
        // close still reach the caller.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static boolean isLaidOut(View view) {
        return ViewCompat.isLaidOut(view);
    }

    /**
     * The keyboard counts as shown when it hides more than 128dp of the window.
     */
    public static boolean isKeyboardShown(View rootView) {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // The hidden part is the root's height minus the visible frame. At density 2 the limit is
        // 256 px, so a 1920 px root with 1100 px visible hides 820 px and counts as shown.
        int hidden = rootView.getRootView().getHeight() - visible.height();
        return hidden > rootView.getResources().getDisplayMetrics().density * 128;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void tintProgressBar(ProgressBar progressBar, int color) {
        Drawable indeterminate = progressBar.getIndeterminateDrawable();
        if (indeterminate != null) {
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour. Either drawable
            // may be missing, hence the separate null checks.
            indeterminate.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Drawable progress = progressBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    // ---- emoji

    public static boolean hasSkinTones(int[] emoji) {
        return com.mivevia.emoji.EmojiDescriptor.hasSkinTones(emoji);
    }

    /** The emoji as it is, then with each of the five skin tones. */
    public static int[][] getSkinToneVariants(int[] emoji) {
        int[][] variants = new int[6][];
        // Only the first code point is read, so emoji needs at least one element.
        variants[0] = new int[]{emoji[0]};
        for (int tone = 1; tone <= 5; tone++) {
            // 0x1F3FA + tone runs from 0x1F3FB to 0x1F3FF, the five Unicode skin tone modifiers,
            // placed after the base code point.
            variants[tone] = new int[]{emoji[0], 0x1F3FA + tone};
        }
        return variants;
    }

    /** An emoji saved under its code by an old version: the code is its code point. */
    public static int toCodePoint(int code) {
        return code;
    }

    public static boolean hasVariant(int[] emoji) {
        return hasSkinTones(emoji);
    }
}
