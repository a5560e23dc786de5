/*
 * Replaces a run of text with a fixed string drawn over a pill background, sized to the
 * surrounding font. getSize stores the padding and width that draw then uses to place the pill and
 * the text.
 */
package com.mivevia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class TagSpan extends ReplacementSpan {
    public final String label;
    private final String text;
    private float padding;
    private float width;
    public final PillDrawable background;

    public TagSpan(String text, String label) {
        this.background = new PillDrawable(872415231);
        this.text = text;
        this.label = label;
    }

    public void draw(Canvas canvas, CharSequence sequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        this.background.setBounds((int)x, top, (int)(this.width + x), bottom);
        this.background.draw(canvas);
        canvas.drawText(this.text, this.padding + x, (float)y, paint);
    }

    public int getSize(Paint paint, CharSequence sequence, int start, int end, Paint.FontMetricsInt metrics) {
        if(metrics != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            metrics.ascent = paintMetrics.ascent;
            metrics.descent = paintMetrics.descent;
            metrics.top = paintMetrics.top;
            metrics.bottom = paintMetrics.bottom;
            // Padding is half the line height: for ascent -30 and descent 8 it is 19. When no
            // metrics are passed it keeps its previous value.
            this.padding = (float)((metrics.descent - metrics.ascent) / 2);
        }

        // The measured text width is truncated before padding is added: 50.7 px of text with
        // padding 19 gives 88.
        this.width = (float)((int)paint.measureText(this.text, 0, this.text.length())) + 2.0F * this.padding;
        return (int)Math.ceil((double)this.width);
    }
}
