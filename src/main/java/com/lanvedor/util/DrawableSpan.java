/*
 * Subclasses supply getSize and must set the drawable's bounds, since draw uses the bounds' height
 * to centre it between top and bottom.
 */
package com.lanvedor.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Draws a drawable in place of the spanned text, centred on the line; subclasses size it.
 */
public abstract class DrawableSpan extends ReplacementSpan {
    private final Drawable drawable;

    protected DrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    public final Drawable getSpanDrawable() {
        return this.drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Saving and restoring the canvas undoes the translate, so later text and spans draw where
        // they belong.
        canvas.save();
        // Shifts to the span's x and down by half the free height; e.g. top 0, bottom 40 and
        // bounds height 20 give an offset of 10.
        canvas.translate(x, top + (bottom - top - this.drawable.getBounds().height()) / 2f);
        this.drawable.draw(canvas);
        canvas.restore();
    }
}
