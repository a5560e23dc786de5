/*
 * Value object for one chat event. Each public constructor sets jid and participant through the
 * private two-argument constructor, then fills only the fields for one payload kind. Fields it
 * leaves unset keep Java defaults: null for references and zero for duration and position. A
 * reader can therefore tell the kind of event by checking which payload field is non-null.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.DocumentPayload;

public final class ChatEvent {
    public String jid;
    public String participant;
    public DocumentPayload document;
    public com.mivevia.protocol.PollPayload poll;
    public com.mivevia.protocol.MediaPayload media;
    public com.mivevia.protocol.LocationPayload location;
    public com.mivevia.protocol.ContactPayload contact;
    public com.mivevia.protocol.StickerPayload sticker;
    public int duration;
    public String text;
    public String caption;
    public com.mivevia.protocol.Message2.MessageKey key;
    public int position;

    /**
     * Shared base that every public constructor chains to first, so jid and participant are always
     * assigned.
     */
    private ChatEvent(String jid, String participant) {
        this.jid = jid;
        this.participant = participant;
    }

    /**
     * Only constructor that sets duration; a media event built through the three-argument media
     * overload leaves duration at zero.
     */
    public ChatEvent(String jid, String participant, int duration, com.mivevia.protocol.MediaPayload media) {
        this(jid, participant);
        this.duration = duration;
        this.media = media;
    }

    /**
     * The three-argument overloads differ only in the type of their last parameter, so new
     * ChatEvent(jid, p, null) fails to compile as ambiguous; cast the null to choose one.
     */
    public ChatEvent(String jid, String participant, DocumentPayload document) {
        this(jid, participant);
        this.document = document;
    }

    public ChatEvent(String jid, String participant, com.mivevia.protocol.PollPayload poll) {
        this(jid, participant);
        this.poll = poll;
    }

    public ChatEvent(String jid, String participant, com.mivevia.protocol.LocationPayload location) {
        this(jid, participant);
        this.location = location;
    }

    public ChatEvent(String jid, String participant, com.mivevia.protocol.StickerPayload sticker) {
        this(jid, participant);
        this.sticker = sticker;
    }

    public ChatEvent(String jid, String participant, com.mivevia.protocol.ContactPayload contact) {
        this(jid, participant);
        this.contact = contact;
    }

    public ChatEvent(String jid, String participant, com.mivevia.protocol.MediaPayload media) {
        this(jid, participant);
        this.media = media;
    }

    public ChatEvent(String jid, String participant, String caption) {
        this(jid, participant);
        this.caption = caption;
    }

    /**
     * Stores the string in text, whereas the three- and five-argument string overloads store it in
     * caption.
     */
    public ChatEvent(String jid, String participant, String text, com.mivevia.protocol.Message2.MessageKey key) {
        this(jid, participant);
        this.text = text;
        this.key = key;
    }

    public ChatEvent(String jid, String participant, String caption, com.mivevia.protocol.Message2.MessageKey key, int position) {
        this(jid, participant);
        this.caption = caption;
        this.key = key;
        this.position = position;
    }
}
