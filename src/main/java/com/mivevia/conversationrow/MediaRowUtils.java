/*
 * Builds the spoken description of a media message row from the message's caption, name and media
 * type, reading string resources through the application context.
 */
package com.mivevia.conversationrow;

import android.content.Context;

import com.mivevia.R;
import com.mivevia.core.AppContext;
import com.mivevia.protocol.Message2;

/**
 * Texts that describe a media row to accessibility services.
 */
public final class MediaRowUtils {
    private MediaRowUtils() {
    }

    /** The caption, else the document's name, else the word for the media type. */
    public static String getContentDescription(Message2 message) {
        // An empty caption counts as none, so the row falls through to the name or the type word.
        if (message.mediaCaption != null && !message.mediaCaption.isEmpty()) {
            return message.mediaCaption;
        }
        if (message.mediaWaType == 9 && message.mediaName != null) {
            return message.mediaName;
        }
        // AppContext.init must already have run, since the resource lookup goes through this
        // context.
        Context context = AppContext.instance.context;
        switch (message.mediaWaType) {
            case 1:
                return context.getString(R.string.media_description_photo);
            case 2:
                return context.getString(R.string.media_description_audio);
            case 3:
                return context.getString(R.string.media_description_video);
            case 9:
                return context.getString(R.string.media_description_document);
            case 13:
                return context.getString(R.string.media_description_gif);
            // Unknown types give an empty description rather than null.
            default:
                return "";
        }
    }
}
