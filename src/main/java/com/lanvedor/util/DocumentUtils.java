/*
 * Builds display parts for a document message: the icon is the same drawable for every document,
 * and the info line joins a pluralised page count with a short file size.
 */
package com.lanvedor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;

import com.mivevia.R;
import com.mivevia.protocol.Message2;

/**
 * A document message's icon and its line of page count and size.
 */
public final class DocumentUtils {
    private DocumentUtils() {
    }

    public static Drawable getIcon(Context context, Message2 document) {
        return ContextCompat.getDrawable(context, R.drawable.document_icon);
    }

    /** e.g. "3 pages · 1.2 MB". */
    public static String getInfoText(Context context, Message2 document) {
        // pageCount both picks the plural form and fills it in; mediaSize is in bytes and is
        // rounded by Formatter.formatShortFileSize.
        return context.getResources().getQuantityString(R.plurals.document_pages, document.pageCount, document.pageCount)
                + " \u00b7 " + Formatter.formatShortFileSize(context, document.mediaSize);
    }
}
