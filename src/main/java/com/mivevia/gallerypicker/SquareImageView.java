/*
 * Measures with the width spec in place of the height spec, so the height follows the same limits:
 * an exact width of 270 gives a height of 270.
 */
package com.mivevia.gallerypicker;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image as tall as it is wide.
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
