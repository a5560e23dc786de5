/*
 * An immutable pair of a picked item's Uri and its media type code. Only code in this package can
 * construct one.
 */
package com.mivevia;

import android.net.Uri;

/** What a picker returned: its address and the media type it is sent as. */
public final class PickerItem {
    public final Uri uri;
    public final int mediaType;

    PickerItem(Uri uri, int mediaType) {
        this.uri = uri;
        this.mediaType = mediaType;
    }
}
