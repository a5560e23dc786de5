/*
 * Counts, for each chat, messages and media bytes by type from the messages table, and passes
 * results to registered ChatMemoryTask listeners. computeChatMemory runs one grouped query per
 * jid. computeAll lists every jid, calls computeChatMemory for each, sorts the results by size and
 * sends the totals. updateChatMemory only forwards a usage that was computed elsewhere.
 */
package com.mivevia.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each chat's storage usage, counted from the message table (rows that a pending delete job hides
 * don't count); a chat's new usage is announced to the listeners.
 */
public final class ChatStorageStats {
    private static final ChatStorageStats instance = new ChatStorageStats();
    /** The message store's rule for the rows of a chat that a delete job has not hidden. */
    private static final String VISIBLE = "IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)";
    /**
     * A copy-on-write list, so adding or removing a listener during a notification does not
     * disturb the loop in progress.
     */
    private final List<ChatMemoryTask> listeners = new CopyOnWriteArrayList<>();

    public interface ChatMemoryTask {
        void onChatMemoryUpdated(String jid, ChatStorageUsage usage);

        void onMessageUsage(StorageUsageMessageListener usage);

        void onMediaUsage(StorageUsageMediaListener usage);
    }

    /** The messages of all chats, for listeners of the totals. */
    public static final class StorageUsageMessageListener {
        public int numberOfMessages;
    }

    /** The media bytes of all chats, for listeners of the totals. */
    public static final class StorageUsageMediaListener {
        public long overallSize;
    }

    public static ChatStorageStats getInstance() {
        return instance;
    }

    public void addListener(ChatMemoryTask listener) {
        listeners.add(listener);
    }

    public void removeListener(ChatMemoryTask listener) {
        listeners.remove(listener);
    }

    public ChatStorageUsage computeChatMemory(String jid) {
        ChatStorageUsage usage = new ChatStorageUsage();
        // There are five placeholders, one for key_remote_jid and four inside VISIBLE, so the jid
        // is passed five times. Try-with-resources closes the cursor even when a read throws.
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT media_wa_type, COUNT(*), SUM(IFNULL(media_size, 0)) FROM messages WHERE key_remote_jid=? AND media_wa_type!=8 AND "
                        + VISIBLE + " GROUP BY media_wa_type", new String[]{jid, jid, jid, jid, jid})) {
            while (c.moveToNext()) {
                // Column 1 is the group's COUNT and column 2 its SUM; IFNULL makes rows without a
                // size add 0 bytes.
                int count = c.getInt(1);
                long bytes = c.getLong(2);
                // Every group adds to numberOfMessages whatever its type. Only the types that
                // break out of the switch add to overallSize; the continue branches skip that
                // line.
                usage.numberOfMessages += count;
                switch (c.getInt(0)) {
                    case 13:
                        usage.numberOfGifs += count;
                        usage.mediaGifBytes += bytes;
                        break;
                    // Text, contact and location groups are counted but add no bytes, even when
                    // media_size is set. For example, 3 texts and 2 images of 500 bytes each give
                    // numberOfMessages 5, numberOfImages 2, mediaImageBytes 1000 and overallSize
                    // 1000.
                    case 0:
                        usage.numberOfTexts += count;
                        continue;
                    case 2:
                        usage.numberOfAudios += count;
                        usage.mediaAudioBytes += bytes;
                        break;
                    case 1:
                        usage.numberOfImages += count;
                        usage.mediaImageBytes += bytes;
                        break;
                    case 3:
                        usage.numberOfVideos += count;
                        usage.mediaVideoBytes += bytes;
                        break;
                    case 4:
                    case 14:
                        usage.numberOfContacts += count;
                        continue;
                    case 9:
                        usage.numberOfDocuments += count;
                        usage.mediaDocumentBytes += bytes;
                        break;
                    case 5:
                    case 16:
                        usage.numberOfLocations += count;
                        continue;
                    // Any type not listed counts only toward numberOfMessages.
                    default:
                        continue;
                }
                usage.overallSize += bytes;
            }
        }
        return usage;
    }

    public void updateChatMemory(String jid, ChatStorageUsage usage) {
        for (ChatMemoryTask listener : listeners) {
            listener.onChatMemoryUpdated(jid, usage);
        }
    }

    /** Every chat with messages and its usage, largest first; the totals go to the listeners. */
    public List<ChatMemoryItem> computeAll() {
        List<ChatMemoryItem> items = new ArrayList<>();
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT DISTINCT key_remote_jid FROM messages WHERE key_remote_jid!=? AND media_wa_type!=8", new String[]{"-1"})) {
            while (c.moveToNext()) {
                String jid = c.getString(0);
                // Runs one more query per jid while the outer cursor stays open.
                ChatStorageUsage usage = computeChatMemory(jid);
                // A chat whose rows are all hidden by its delete job gives zero messages and is
                // left out.
                if (usage.numberOfMessages > 0) {
                    items.add(new ChatMemoryItem(jid, usage));
                }
            }
        }
        // Largest overallSize first. Collections.sort is stable, so chats of equal size keep the
        // order the query returned.
        Collections.sort(items, (a, b) -> Long.compare(b.chatMemory.overallSize, a.chatMemory.overallSize));
        StorageUsageMessageListener messages = new StorageUsageMessageListener();
        StorageUsageMediaListener media = new StorageUsageMediaListener();
        // The totals are summed only over the kept items, so they agree with the returned list.
        for (ChatMemoryItem item : items) {
            messages.numberOfMessages += item.chatMemory.numberOfMessages;
            media.overallSize += item.chatMemory.overallSize;
        }
        // Each listener gets the message total first, then the media total.
        for (ChatMemoryTask listener : listeners) {
            listener.onMessageUsage(messages);
            listener.onMediaUsage(media);
        }
        return items;
    }
}
