/*
 * Receives the store's pack list once it has been fetched.
 */
package com.mivevia.stickers;

import java.util.List;

/** Gets a list of sticker packs in the UI thread. */
public interface FeaturedStickerPacksCallback {
    void onPacksFetched(List<StickerPack> packs);
}
