/*
 * Turns the user's actions on a chat into calls on shared stores and the message sender. Read
 * state goes through the chat's last message in MessageStore, and clearing goes to MessageStore.
 * Mute ends go to ChatSettingsStore. Chat states, push names and chat updates go out as protocol
 * nodes through MessageSender's web calls. The presence tracker and alarm scheduler are set once
 * in the constructor and exposed as final fields.
 */
package com.mivevia;

import android.os.PowerManager;

import com.mivevia.data.MessageLookup;
import com.mivevia.data.MessageStore;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.NonNullStringPair;
import com.mivevia.protocol.ProtocolNode;

import java.util.Collections;

/**
 * A chat's state as the user changes it: read or unread, cleared, muted; the user's chat states
 * (0 composing, 1 recording) and push name sent to the server.
 */
public final class ChatStateManager {
    public final PresenceTracker presenceStore;
    public final AlarmScheduler alarmScheduler;
    /** Held while the user is composing; null when none is. */
    public volatile PowerManager.WakeLock wakeLock;

    public ChatStateManager(PresenceTracker presenceStore, AlarmScheduler alarmScheduler) {
        this.presenceStore = presenceStore;
        this.alarmScheduler = alarmScheduler;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public void setUnread(String jid, boolean unread, boolean notify, boolean sync) {
        // Only the last message is marked: setRead gets a one-item list, with read being the
        // opposite of unread. A chat with no messages gives null, and nothing changes.
        Message2 last = new MessageLookup().getLastMessage(jid);
        if (last != null) {
            MessageStore.getInstance().setRead(Collections.singletonList(last), !unread, notify);
        }
    }

    public void clearChat(String jid, boolean keepStarred, boolean deleteMedia) {
        MessageStore.getInstance().clearConversation(jid, keepStarred, deleteMedia);
    }

    public void mute(String jid, long endTime, boolean notify, boolean sync) {
        ChatSettingsStore.getInstance().setMuteEnd(jid, endTime);
    }

    public void unmute(String jid, boolean sync) {
        // 0 is the no-mute value, which isMuted always reads as not muted because it is never
        // after the current time.
        ChatSettingsStore.getInstance().setMuteEnd(jid, 0L);
    }

    public void setChatState(String jid, int state) {
        // Any state other than 1, 0 included, is sent as composing.
        MessageSender.getInstance().sendWeb(new ProtocolNode("chatstate", ProtocolNode.attrs("to", jid, "type", state == 1 ? "recording" : "composing")));
    }

    /** A broadcast list's message goes to the list's members. */
    public void prepareBroadcast(Message2 message) {
        message.multicast = true;
        // The count is the number of participants stored for the list's jid when the message is
        // prepared. Later changes to the list do not change it.
        message.recipientCount = ContactSettings.getInstance().getParticipants(message.key.remoteJid).size();
    }

    /** Sends the push name; request (the browser's request id, "set") gets the outcome. */
    public void sendPushName(String pushName, NonNullStringPair request) {
        // Only the request's first value, the id, goes along with the node. Its second value is
        // not read here.
        MessageSender.getInstance().sendWebRequest(request.first, new ProtocolNode("presence", ProtocolNode.attrs("name", pushName)));
    }

    /** Sends that the chat jid changed; request (the browser's request id, "set") gets the outcome. */
    public void sendChatUpdate(String jid, String value, NonNullStringPair request, boolean notify) {
        MessageSender.getInstance().sendWebRequest(request.first, new ProtocolNode("chat", ProtocolNode.attrs("jid", jid, "value", value)));
    }
}
