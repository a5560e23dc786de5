/*
 * Filters and pages a chat's messages in memory. Each public method loads the whole chat through
 * MessageLookup, finds the anchor key with a linear scan, then walks away from it and collects the
 * messages that pass isKind. Nothing is cached, so every call rereads the chat.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages of a chat's messages around a key for the linked browser, optionally of one kind:
 * "all_media", "image", "audio", "video", "document", "url" (a text with a link); null for all.
 */
public final class MessageQueryStore {
    /**
     * Indexed by mediaWaType: 1, 2, 3 and 9 map to image, audio, video and document. Every other
     * type, including 0, has no kind name.
     */
    private static final String[] KINDS = {null, "image", "audio", "video", null, null, null, null, null, "document"};

    /**
     * A type outside 0 to KINDS.length - 1 matches no named kind instead of throwing; for example,
     * mediaWaType 12 with "video" is false. An unknown kind name matches nothing.
     */
    static boolean isKind(Message2 m, String mediaKind) {
        if (mediaKind == null) {
            return true;
        }
        switch (mediaKind) {
            case "all_media":
                return MessageUtils.isMediaType(m.mediaWaType);
            case "url":
                // Only plain texts (type 0) that carry a url count as links.
                return m.mediaWaType == 0 && m.url != null;
            default:
                return m.mediaWaType >= 0 && m.mediaWaType < KINDS.length && mediaKind.equals(KINDS[m.mediaWaType]);
        }
    }

    /** Up to count messages of the kind older than key, oldest first; null when key isn't stored. */
    public List<Message2> getMessagesBefore(Message2.MessageKey key, int count, String mediaKind) {
        // The chat comes from key.remoteJid here, while getMessagesAfter takes the chat as its own
        // argument.
        List<Message2> messages = new MessageLookup().getMessages(key.remoteJid);
        int end = indexOf(messages, key);
        if (end < 0) {
            return null;
        }
        ArrayList<Message2> page = new ArrayList<>();
        // Walks back from just before the anchor and inserts each match at the front, so the page
        // stays oldest first. With count 3, the anchor at index 8 and matches at 7, 5, 4 and 2, it
        // returns 4, 5, 7. A count of 0 or less returns an empty list.
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            if (isKind(messages.get(i), mediaKind)) {
                page.add(0, messages.get(i));
            }
        }
        return page;
    }

    /** Up to count messages of the kind newer than key (all with a null count), oldest first; null when key isn't stored. */
    public List<Message2> getMessagesAfter(String jid, Message2.MessageKey key, Integer count, String mediaKind) {
        List<Message2> messages = new MessageLookup().getMessages(jid);
        int start = indexOf(messages, key);
        if (start < 0) {
            return null;
        }
        ArrayList<Message2> page = new ArrayList<>();
        // A null count removes the limit. Walking forward and appending keeps the oldest-first
        // order.
        for (int i = start + 1; i < messages.size() && (count == null || page.size() < count); i++) {
            if (isKind(messages.get(i), mediaKind)) {
                page.add(messages.get(i));
            }
        }
        return page;
    }

    /** How many messages of each media kind the chat holds. */
    public HashMap<String, Integer> getMediaCounts(String jid) {
        HashMap<String, Integer> counts = new HashMap<>();
        for (Message2 m : new MessageLookup().getMessages(jid)) {
            // all_media is not counted. A kind with no messages is absent from the map rather than
            // mapped to zero. No message can match two of these names: url needs type 0, and the
            // others need types 1, 2, 3 or 9.
            for (String kind : new String[]{"image", "audio", "video", "document", "url"}) {
                if (isKind(m, kind)) {
                    counts.put(kind, counts.containsKey(kind) ? counts.get(kind) + 1 : 1);
                }
            }
        }
        return counts;
    }

    private static int indexOf(List<Message2> messages, Message2.MessageKey key) {
        for (int i = 0; i < messages.size(); i++) {
            // Matching relies on MessageKey.equals, and the first match wins.
            if (messages.get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
