/*
 * Pairs two final strings, set once in the constructor and read straight from the public fields.
 */
package com.mivevia.request;

/**
 * Where an upload goes: the chat it is for and the media server URL of its file.
 */
public final class UploadParams {
    public final String chatJid;
    public final String fileUrl;

    public UploadParams(String chatJid, String fileUrl) {
        this.chatJid = chatJid;
        this.fileUrl = fileUrl;
    }
}
