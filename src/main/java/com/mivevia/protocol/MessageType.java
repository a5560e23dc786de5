package com.mivevia.protocol;

/**
 * Names of the message types (media_wa_type) for the logs.
 */
public final class MessageType {
    private static final String[] NAMES = {"text", "image", "audio", "video", "contact", "location", "system", "group",
        "call", "document", "missed-call", "placeholder", "live-location", "gif", "contacts", "revoked", "template",
        "", "", "notice", "sticker"};

    private MessageType() {
    }

    public static String describe(byte type) {
        return type >= 0 && type < NAMES.length && !NAMES[type].isEmpty() ? NAMES[type] : String.valueOf(type);
    }
}
