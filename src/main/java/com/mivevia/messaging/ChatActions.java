/*
 * Callback contract for chat events, with one method for each kind of change or payload. Every
 * method takes the chat jid as its first argument, and most add a participant string, so an
 * implementation can route each event to its chat before reading the payload. The interface has no
 * default methods, so an implementer must supply every one of them, even if only as an empty body.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.DocumentPayload;

import java.util.ArrayList;

public interface ChatActions {
    void onChatOpened(String jid);

    void onChatCount(String jid, int pos);

    void onChatTitle(String jid, String name);

    void onChatMedia(String jid, String participant, int mime, com.mivevia.protocol.MediaPayload file);

    void onChatLocation(String jid, String participant, com.mivevia.protocol.LocationPayload loc);

    void onChatContact(String jid, String participant, com.mivevia.protocol.ContactPayload contact);

    void onChatSticker(String jid, String participant, com.mivevia.protocol.StickerPayload sticker);

    void onChatDocument(String jid, String participant, DocumentPayload doc);

    void onChatPoll(String jid, String participant, com.mivevia.protocol.PollPayload poll);

    void onChatText(String jid, String participant, com.mivevia.protocol.MediaPayload text);

    void onChatCaption(String jid, String participant, String string);

    void onChatKeyed(String jid, String participant, String string, com.mivevia.protocol.Message2.MessageKey key);

    /**
     * Same arguments as onChatKeyed, plus a trailing int count.
     */
    void onChatKeyedPositioned(String jid, String participant, String string, com.mivevia.protocol.Message2.MessageKey key, int count);

    void onChatToggle(String jid, String participant, String string, boolean enabled);

    /**
     * Receives the members as a concrete ArrayList, followed by a separate string argument.
     */
    void onChatMembers(String jid, String participant, ArrayList<String> strings, String retryChallenge);

    void onChatSchedule(String jid, String participant, boolean scheduled, String start, String end, long afterRow, String interval);

    void onChatDetails(String jid, String participant, String keyId, String mediaUrl, String mediaKey, String mediaType, String directPath);

    /**
     * Unlike its neighbours, the second argument is keypairId rather than a participant, and the
     * last two values are booleans.
     */
    void onChatFlags(String jid, String keypairId, String keyId, String mediaUrl, String mediaKey, String mediaType, boolean mediaSha256, boolean mime);

    void onChatRemoved(String jid, String fromJid);

    void onChatMoved(String jid, String jid_s, String msgJid);

    void onChatRenamed(String jid, String newName);

    void onChatRelabeled(String jid, String jid_s, String failureErrorText);

    void onChatDeleted(String jid, String participant, String referrer);
}
