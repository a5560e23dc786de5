package com.mivevia.protocol;

/**
 * A linked browser's presence: available, unavailable (with lastSeen), subscribe to jid, or a chat
 * state (composing, paused, recording) in jid.
 */
public final class PresenceAction {
    public String type;
    public String jid;
    public long lastSeen;
}
