/*
 * A square cell that draws the thumbnail of the item bound to it and keeps the checked flag the
 * grid sets right after binding.
 */
package com.mivevia.gallerypicker;

import android.content.Context;
import android.graphics.Color;

/** One cell of a gallery grid: the item's thumbnail, tinted while it is checked. */
public class GalleryItemView extends SquareImageView {
    public GalleryItem item;
    private boolean checked;

    public GalleryItemView(Context context) {
        super(context);
        this.setScaleType(ScaleType.CENTER_CROP);
        this.setBackgroundColor(Color.DKGRAY);
    }

    public void bind(GalleryItem item) {
        this.item = item;
        // A quarter of the screen width matches the four grid columns: a 1080-pixel-wide screen
        // asks for 270; the thumbnail is loaded on the calling thread.
        this.setImageBitmap(item == null ? null : item.getThumbnail(this.getResources().getDisplayMetrics().widthPixels / 4));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The 0x80 alpha gives a half-transparent tint; colour 0 is fully transparent, so an
        // unchecked cell shows plainly.
        this.setColorFilter(checked ? 0x8033B5E5 : 0);
    }

    public boolean isChecked() {
        return this.checked;
    }
}
