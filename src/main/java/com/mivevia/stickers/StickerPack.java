/*
 * Mutable holder for a sticker pack: its metadata, image ids, a status code, a display order and
 * its stickers. StickerPackDao reads and writes only id, name, publisher, description, size,
 * downloaded and the tray and preview-main image ids. status, order, previewImageIds and stickers
 * are not among them.
 */
package com.mivevia.stickers;

import java.util.ArrayList;
import java.util.List;

public final class StickerPack {
    public String description;
    long size;
    boolean downloaded;
    public String id;
    public String name;
    public String previewMainImageId;
    public List<String> previewImageIds;
    public String publisher;
    public String trayImageId;
    /** 0 = offered, 1 = added (downloaded), 2 = downloading. */
    public int status;
    /** Position among the downloaded packs. */
    public int order;
    List<Sticker> stickers = new ArrayList();

    /**
     * Stores a copy, so later changes to the caller's list do not reach the pack. A null list
     * throws NullPointerException at list.size().
     */
    public final void setStickers(List<Sticker> list) {
        List arrayList = new ArrayList(list.size());
        arrayList.addAll(list);
        this.stickers = arrayList;
    }

    /**
     * Decided by status alone, independent of the downloaded field.
     */
    public final boolean isAdded() {
        return status == 1;
    }

    public final boolean isDownloading() {
        return status == 2;
    }

    /**
     * status and order are not included in the output.
     */
    @Override
    public final String toString() {
        return "StickerPack{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", publisher='" + this.publisher + '\'' + ", description='" + this.description + '\'' + ", size=" + this.size + ", downloaded=" + this.downloaded + ", trayImageId='" + this.trayImageId + '\'' + ", previewMainImageId='" + this.previewMainImageId + '\'' + ", previewImageIds=" + this.previewImageIds + ", stickers=" + this.stickers + '}';
    }
}
