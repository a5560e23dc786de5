/*
 * Sizes an emoji drawable inside a line of text. resize gives the drawable a square bound and
 * stores the base font metrics. getSize reports the span width and stretches the line metrics
 * around the emoji, and drawing is passed straight to DrawableSpan.
 */
package com.mivevia.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.mivevia.AppResources;
import com.lanvedor.util.DrawableSpan;

public class EmojiSpan extends DrawableSpan {
    private Paint.FontMetricsInt fontMetrics;

    public EmojiSpan(Drawable d, Paint.FontMetricsInt fontMetrics2) {
        super(d);
        this.fontMetrics = fontMetrics2;
    }

    public final void resize(int emojiTextSize, Paint.FontMetricsInt fontMetrics2) {
        this.fontMetrics = fontMetrics2;
        getSpanDrawable().setBounds(0, 0, emojiTextSize, emojiTextSize);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getSpanDrawable().getBounds();
        // The given fm is overwritten from the stored metrics, not from paint. Any extra height is
        // split evenly, with an odd pixel going below. Example: ascent -20, descent 5 and bounds
        // height 30 give extra 5, so ascent becomes -22 and descent becomes 8.
        if (fm != null) {
            // Grow the line metrics evenly when the emoji is taller than the text
            int extra = Math.max(0, bounds.height() - this.fontMetrics.descent + this.fontMetrics.ascent);
            fm.ascent = this.fontMetrics.ascent - extra / 2;
            fm.descent = this.fontMetrics.descent + (extra - extra / 2);
            fm.top = this.fontMetrics.top - extra / 2;
            fm.bottom = this.fontMetrics.bottom + (extra - extra / 2);
        }
        return bounds.right + ((int) AppResources.DEFAULTS.density);
    }
}
