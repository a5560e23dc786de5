/*
 * One shared holder for the ordered pack list; null means the next read must rebuild it.
 */
package com.mivevia.stickers;

import java.util.List;

/** The downloaded packs in their order, kept until a change makes it read them again. */
public final class PackListCache {
    public static final PackListCache instance = new PackListCache();
    List<StickerPack> packs;

    public void invalidate() {
        packs = null;
    }
}
