/*
 * Provides log and display helpers over a Message2's type, status and key, and the name table is
 * indexed directly by the type byte.
 */
package com.mivevia.protocol;

import com.mivevia.core.Clock;

/**
 * Names of the message types (media_wa_type) for the logs.
 */
public final class MessageType {
    /**
     * The table covers indices 0 to 20; entries 17 and 18 are empty, so those types print as
     * numbers.
     */
    private static final String[] NAMES = {"text", "image", "audio", "video", "contact", "location", "system", "group",
        "call", "document", "missed-call", "placeholder", "live-location", "gif", "contacts", "revoked", "template",
        "", "", "notice", "sticker"};

    private MessageType() {
    }

    /** The time a message shows: when it was sent (its timestamp). */
    public static long getTimestamp(Clock clock, Message2 m) {
        return m.timestamp;
    }

    /** Whether a notice names a party other than its actor: the added contact of action 28. */
    public static boolean hasRelatedJid(Message2 m) {
        return m.status == 6 && m.mediaSize == 28;
    }

    /** Whether a message's row can still change its ticks: a sent message not yet read or played. */
    public static boolean needsRefresh(Message2 m) {
        return m.key.fromMe && m.status != 13 && m.status != 8;
    }

    public static String getDebugName(Message2 m) {
        return m.key + " " + describe(m.mediaWaType);
    }

    public static String describe(byte type) {
        // Types that are out of range or unnamed fall back to their number: describe(20) gives
        // sticker, while describe(-1) and describe(17) give the digits.
        return type >= 0 && type < NAMES.length && !NAMES[type].isEmpty() ? NAMES[type] : String.valueOf(type);
    }
}
