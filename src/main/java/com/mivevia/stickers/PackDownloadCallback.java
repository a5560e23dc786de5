/*
 * Receives the stored stickers of a downloaded pack, or a failure.
 */
package com.mivevia.stickers;

import java.util.List;

/** Told in the UI thread whether a pack's download worked. */
public interface PackDownloadCallback {
    void onSuccess(List<Sticker> stickers);

    void onFailure();
}
