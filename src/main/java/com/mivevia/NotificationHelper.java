/*
 * One eagerly created shared instance holds a cache of group names, beside static helpers: one
 * decides unread status from the message key alone, another posts a notification that lists a
 * map's keys. updateGroup stores the group's subject as its chat's display name and records its
 * participant jids in ContactSettings. It then posts a change notice to GroupStatusNotifier on the
 * main thread.
 */
package com.mivevia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivevia.core.AppContext;
import com.mivevia.data.ChatDataStore;
import com.mivevia.protocol.Message2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The notification helper that screens take from BaseActivity; it also says which messages count in a
 * chat's unread number: those the user did not send.
 */
public final class NotificationHelper {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final NotificationHelper instance = new NotificationHelper();
    /** Notification texts' group names, by group jid; an update of the group drops its entry. */
    public final GroupCache groupCache = new GroupCache();

    public static NotificationHelper getInstance() {
        return instance;
    }

    private NotificationHelper() {
    }

    public static boolean countsAsUnread(Message2 message) {
        // Only the side of the key decides. Example: an incoming message has fromMe false and
        // counts, while one the user sent never does.
        return !message.key.fromMe;
    }

    /** Shows notification id with the map's keys (e.g. 37: the participants a new group could not add, jid to code). */
    public static void postNotification(int id, Map map) {
        Context context = AppContext.instance.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.group_participants_not_added)).setContentText(TextUtils.join(", ", map.keySet()));
        // From API 26 a notification needs a channel. Creating the "groups" channel again with the
        // same values changes nothing, so it is done on every post.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("groups", context.getString(R.string.group_participants_not_added), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("groups");
        }
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        manager.notify(id, builder.build());
    }

    /** Keeps what the server says of a group: its subject as the chat's name, its participants. */
    public void updateGroup(String jid, String creator, long creation, String subject, long subjectTime, String subjectOwner, String type,
                            Map params, Map<String, String> participants, boolean locked, boolean announcement) {
        ChatDataStore.getInstance().getChatInfo(jid).displayName = subject;
        // Only the participant map's keys are kept, wrapped in a new GroupParticipants that
        // replaces any earlier entry for this jid.
        ContactSettings.getInstance().participants.put(jid, new GroupParticipants(participants.keySet()));
        // The notice always reaches listeners on the main thread, whatever thread the server's
        // update arrives on.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> GroupStatusNotifier.INSTANCE.notifyGroupChanged(jid));
    }

    public static final class GroupCache {
        public final Map<String, String> cache = new ConcurrentHashMap<>();
    }
}
