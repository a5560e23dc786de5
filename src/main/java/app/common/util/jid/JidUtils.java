/*
 * Classifies jid strings by suffix. Null always gives false, and the tests are case-sensitive.
 */
package app.common.util.jid;

/**
 * What kind of chat a jid names.
 */
public final class JidUtils {
    private JidUtils() {
    }

    public static boolean isBroadcast(String jid) {
        return jid != null && jid.endsWith("@broadcast");
    }

    public static boolean isGroup(String jid) {
        return jid != null && jid.endsWith("@g.us");
    }
}
