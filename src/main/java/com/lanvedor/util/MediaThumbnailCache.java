/*
 * Holds no thumbnails itself: invalidate only reports the message as changed to MessageNotifier,
 * whose observers redraw it.
 */
package com.lanvedor.util;

import com.mivevia.data.MessageNotifier;
import com.mivevia.protocol.Message2;

/** The thumbnails the chat rows show: a message whose media changed is redrawn with its new one. */
public final class MediaThumbnailCache {
    private static final MediaThumbnailCache instance = new MediaThumbnailCache();

    public static MediaThumbnailCache getInstance() {
        return instance;
    }

    public void invalidate(Message2 message) {
        MessageNotifier.INSTANCE.notifyMessageChanged(message, -1);
    }
}
