package com.mivevia.protocol;

/**
 * A linked browser's profile picture change: "set" with both images, or "delete".
 */
public final class PictureAction {
    public String id;
    public String action;
    public String jid;
    public byte[] thumbnail;
    public byte[] fullImage;
}
