/*
 * Plain mutable holder: a stored sticker has filePath set, a store sticker has downloadPath set.
 */
package com.mivevia.stickers;

/**
 * One sticker: its id, the file it is kept in on this phone, and the path it is downloaded from.
 */
public final class Sticker {
    public String id;
    public String filePath;
    public String downloadPath;
}
