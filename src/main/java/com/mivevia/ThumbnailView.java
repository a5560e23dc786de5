/*
 * An ImageView set to CENTER_CROP, so the picture fills the view with its aspect kept and any
 * overflow cropped.
 */
package com.mivevia;

import android.content.Context;
import android.widget.ImageView;

/**
 * A media card's square thumbnail.
 */
public class ThumbnailView extends ImageView {
    public ThumbnailView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** The background behind the thumbnail's info text; 0 shows none. */
    public void setTextBackgroundColor(int color) {
        // Sets the whole view's background, not just an area behind text.
        setBackgroundColor(color);
    }
}
