/*
 * Holds what a media message knows about its file: size, dimensions, a face position, transfer
 * keys and transfer flags, all as public fields that callers set directly. Two constructors: an
 * empty one, and a copy constructor that duplicates another instance field by field. As a
 * Serializable class with a fixed version id, it is written and read through Java serialization.
 */
package com.lanvedor;

import java.io.File;
import java.io.Serializable;

/**
 * What a media message knows about its file and its transfer. Stored Java-serialized with the
 * message.
 */
public class MediaData implements Serializable {
    /**
     * Kept fixed so that adding fields still lets older stored objects load; renaming a field or
     * changing its type does not.
     */
    private static final long serialVersionUID = 1L;

    /** Value of suspiciousContent when a download's check found content it doesn't trust. */
    public static final int SUSPICIOUS_CONTENT_DETECTED = 1;

    public File file;
    public long fileSize;
    public int width;
    public int height;
    public int faceX;
    public int faceY;
    public String doodleId;
    public String uploadUrl;
    public byte[] mediaKey;
    public byte[] cipherKey;
    public byte[] hmacKey;
    public byte[] iv;
    public boolean transferring;
    public boolean transferred;
    public boolean failed;
    public boolean transcoded;
    public boolean forward;
    public boolean uploadRetry;
    public boolean sharedFile;
    public boolean dedupeDownload;
    public boolean autodownloadRetryEnabled;
    /**
     * 0 by default; SUSPICIOUS_CONTENT_DETECTED (1) marks a download whose check flagged its
     * content.
     */
    public int suspiciousContent;

    public MediaData() {
    }

    /**
     * A shallow copy: the File and the four byte arrays are shared with other, so changing an
     * array's contents shows in both, while reassigning a field in one does not touch the other.
     */
    public MediaData(MediaData other) {
        this.file = other.file;
        this.fileSize = other.fileSize;
        this.width = other.width;
        this.height = other.height;
        this.faceX = other.faceX;
        this.faceY = other.faceY;
        this.doodleId = other.doodleId;
        this.uploadUrl = other.uploadUrl;
        this.mediaKey = other.mediaKey;
        this.cipherKey = other.cipherKey;
        this.hmacKey = other.hmacKey;
        this.iv = other.iv;
        this.transferring = other.transferring;
        this.transferred = other.transferred;
        this.failed = other.failed;
        this.transcoded = other.transcoded;
        this.forward = other.forward;
        this.uploadRetry = other.uploadRetry;
        this.sharedFile = other.sharedFile;
        this.dedupeDownload = other.dedupeDownload;
        this.autodownloadRetryEnabled = other.autodownloadRetryEnabled;
        this.suspiciousContent = other.suspiciousContent;
    }
}
