/*
 * Receives the stickers read from disk, in the UI thread.
 */
package com.mivevia.stickers;

import java.util.List;

/** Gets the stickers of a pack once they are read. */
public interface StickerListCallback {
    void onStickersLoaded(List<Sticker> stickers);
}
