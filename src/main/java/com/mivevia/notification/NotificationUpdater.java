/*
 * update takes no account of which chats were read: it cancels every notification this app has
 * posted, through the system NotificationManager.
 */
package com.mivevia.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Brings the message notifications up to date after chats were read elsewhere: they are cleared.
 */
public final class NotificationUpdater {
    public void update(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
