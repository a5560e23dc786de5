/*
 * Carries a linked browser's query and its answer records in one mutable class with public fields.
 * Each instance fills only the fields its role needs, and entries nests further instances of the
 * same class.
 */
package com.mivevia.protocol;

import java.util.List;

/**
 * A linked browser's query and the records that answer it: a chat summary (status, timestamp,
 * flags, unread count, name, pin time, and the resume fields), the anchor key (jid, fromMe, keyId),
 * the page asked for (kind, count, mediaKind, statusJid, readOnly), a relayed message with its media
 * key, and the browser's chat list for a resume (entries).
 */
public final class WebQuery {
    public int status;
    public long timestamp;
    public int flags;
    public String jid;
    public int unreadCount;
    public String name;
    public long pinTime;
    public String text;
    public Message2 message;
    public byte[] mediaKey;
    public boolean fromMe;
    public String keyId;
    public String kind;
    public int count;
    public String mediaKind;
    public String statusJid;
    public boolean readOnly;
    public String data;
    /**
     * Nested records of this same class, used for the browser's chat list.
     */
    public List<WebQuery> entries;
}
