/*
 * Plain counters that ChatStorageStats.computeChatMemory fills, all starting at zero.
 * numberOfMessages covers every type, while overallSize sums only the types that have a byte
 * field. Serializable, so a usage can travel as a serialized value.
 */
package com.mivevia.data;

import java.io.Serializable;

/**
 * One chat's messages and media bytes by type, as the storage usage screens show them.
 */
public final class ChatStorageUsage implements Serializable {
    public long overallSize;
    public int numberOfMessages;
    public int numberOfGifs;
    public int numberOfTexts;
    public int numberOfAudios;
    public int numberOfImages;
    public int numberOfVideos;
    public int numberOfContacts;
    public int numberOfDocuments;
    public int numberOfLocations;
    public long mediaGifBytes;
    public long mediaAudioBytes;
    public long mediaImageBytes;
    public long mediaVideoBytes;
    public long mediaDocumentBytes;
}
