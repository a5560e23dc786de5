/*
 * Turns content that a keyboard commits into the entry into a Uri and an image MIME type. It takes
 * the read grant first when the commit flags carry one; content with no image type, or a grant
 * that fails, gives null.
 */
package com.mivevia;

import android.content.ClipDescription;
import android.net.Uri;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;

/**
 * Reads what the keyboard committed into an entry: its content Uri and its image type, once the
 * keyboard's read permission is taken.
 */
final class ContentInfoHelper {
    static final class PickedMedia {
        final Uri uri;
        final String mimeType;

        PickedMedia(Uri uri, String mimeType) {
            this.uri = uri;
            this.mimeType = mimeType;
        }
    }

    /** The committed image, or null when it is none or its permission is refused. */
    PickedMedia fromContentInfo(InputContentInfoCompat info, int flags) {
        // The grant is asked for only when the flag is set; a RuntimeException from the request
        // ends with null.
        if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                info.requestPermission();
            } catch (RuntimeException e) {
                return null;
            }
        }
        ClipDescription description = info.getDescription();
        // The first image type wins: for "text/plain", "image/gif" the result is image/gif; with
        // no image type the result is null.
        for (int i = 0; i < description.getMimeTypeCount(); i++) {
            if (description.getMimeType(i).startsWith("image/")) {
                return new PickedMedia(info.getContentUri(), description.getMimeType(i));
            }
        }
        return null;
    }
}
