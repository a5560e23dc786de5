package app.common.util.core;

import android.os.Build;

import app.common.ui.util.PluralIds;

/**
 * Jid kinds and text rules the message store applies.
 */
public final class Utils {
    private Utils() {
    }

    /** Broadcast lists and the status broadcast. */
    public static boolean isBroadcast(String jid) {
        return PluralIds.isBroadcastJid(jid);
    }

    /** A broadcast list, not the status broadcast. */
    public static boolean isBroadcastList(String jid) {
        return isBroadcast(jid) && !"status@broadcast".equals(jid);
    }

    /** Soft hyphens are dropped from stored text where the system's text layout shows them (before Android 6). */
    public static boolean shouldStripSoftHyphen() {
        return Build.VERSION.SDK_INT < 23;
    }
}
