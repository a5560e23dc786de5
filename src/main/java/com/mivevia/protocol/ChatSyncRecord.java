/*
 * Mutable holder; url and mediaKey stay null unless set.
 */
package com.mivevia.protocol;

/** A reply to the web client's query: its status code and, for a media reupload, the media's URL and key. */
public final class ChatSyncRecord {
    public int status;
    public String url;
    public byte[] mediaKey;
}
