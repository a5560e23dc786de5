/*
 * Implemented by the handler of the linked browser's session. MessageDispatcher creates one at the
 * first QR sync event and calls it on its handler's thread, turning each event's Bundle into typed
 * arguments. Most calls carry a request id next to the chat, so the implementation can answer the
 * request that asked.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.BlockListAction;
import com.mivevia.protocol.ChatAction;
import com.mivevia.protocol.GroupAction;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.PictureAction;
import com.mivevia.protocol.PresenceAction;
import com.mivevia.protocol.WebQuery;

import java.util.ArrayList;

/**
 * What the linked browser's session gets from the server: the QR sync's outcome (onChatFlags on
 * success, onChatCount on an error) and the browser's queries and actions, each with the id of the
 * request and the jid to ack it to.
 */
public interface WebActionListener {
    void onChatContact(String chatId, String requestId, GroupAction action);

    void onChatOpened(String activeChatJid);

    /**
     * status is the error code: MessageDispatcher passes the event's arg2 here, while ref comes
     * from the event's Bundle.
     */
    void onChatCount(String ref, int status);

    void onChatTitle(String requestId, String chatJid);

    void onChatMedia(String chatId, String requestId, int type, WebQuery query);

    void onChatText(String chatId, String requestId, BlockListAction action);

    void onChatLocation(String chatId, String requestId, ChatAction action);

    void onChatSticker(String chatId, String requestId, PictureAction action);

    void onChatPoll(String chatId, String requestId, PresenceAction action);

    void onRelayMessage(String requestId, String chatJid, WebQuery query);

    void onChatFlagsPing(String chatId, String requestId, String ref);

    void onChatKeyed(String chatJid, String requestId, String key, Message2.MessageKey value);

    void onChatKeyedPositioned(String chatId, String requestId, String chatJid, Message2.MessageKey messageKey, int count);

    void onChatDetails(String chatId, String requestId, String ref, String browserId, String token, String type, String resumeType);

    /**
     * Called on a sync success with the Bundle's ref, secret, browserId, loginToken, os,
     * browserType, timeout and fservice values, in that order. A missing boolean arrives as false.
     */
    void onChatFlags(String ref, String secret, String browserId, String token, String os, String browserType, boolean timeout, boolean foregroundService);

    void onChatToggle(String action, String pushId, String jid, boolean marked);

    void onSetStatusPrivacy(String chatId, String requestId, ArrayList<String> list, String type);

    void onChatSchedule(String action, String pushId, boolean enabled, String name, String value, long timestamp, String extra);

    void onChatRemoved(String chatId, String requestId);

    void onChatMoved(String chatId, String requestId, String target);

    void onChatRenamed(String chatId, String requestId);

    void onChatRelabeled(String chatId, String requestId, String label);

    void onChatDeleted(String chatId, String pushId, String pushName);
}
