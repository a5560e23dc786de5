package com.mivevia;

/**
 * The notification helper that screens take from BaseActivity. Only its instance is used so far.
 */
public final class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    private NotificationHelper() {
    }
}
