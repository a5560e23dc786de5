/*
 * Static helpers for media rows; the private constructor means no instances.
 */
package com.lanvedor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;

import com.mivevia.R;
import com.mivevia.protocol.Message2;

/** How a media row shows a message: its icon and its length. */
public final class MediaViewUtils {
    private MediaViewUtils() {
    }

    /**
     * The message is not read, so every message gets the same document icon.
     */
    public static Drawable getDocumentIcon(Context context, Message2 message) {
        return ContextCompat.getDrawable(context, R.drawable.document_icon);
    }

    /** The media length (seconds) as minutes and seconds. */
    public static String formatDuration(Context context, Message2 message) {
        // formatElapsedTime gives MM:SS under an hour and H:MM:SS from an hour up: 75 gives 01:15
        // and 3725 gives 1:02:05. The context is not used.
        return DateUtils.formatElapsedTime(message.mediaDuration);
    }
}
