/*
 * Draws a solid pill filling its bounds: a rectangle whose short ends are half circles, or a
 * circle when the bounds are square. The outline is rebuilt in local coordinates on each draw,
 * reusing one Path and RectF. It is then filled after translating the canvas to the bounds'
 * corner.
 */
package com.mivevia;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class PillDrawable extends Drawable {
    private final Paint paint;
    private final Path path;
    private final RectF rect;
    private int color;

    public PillDrawable(int color) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved ends.
        this.paint = new Paint(1);
        this.path = new Path();
        this.rect = new RectF();
        this.color = color;
    }

    public final void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        int width = bounds.width();
        int height = bounds.height();
        this.path.rewind();
        float farEdge;
        if (width > height) {
            // Horizontal pill with caps of diameter height. For 100×40: start (20,0), top edge to
            // (80,0), right cap in (60,0,100,40) from -90° sweeping 180° to (80,40), bottom edge
            // to (20,40), left cap in (0,0,40,40) from 90° back to the start. Odd heights lose
            // half a pixel to integer division.
            this.path.moveTo((float)(height / 2), 0.0F);
            this.path.lineTo((float)(width - height / 2), 0.0F);
            farEdge = (float)width;
            this.rect.set((float)(width - height), 0.0F, farEdge, (float)height);
            this.path.arcTo(this.rect, -90.0F, 180.0F);
            this.path.lineTo((float)(height / 2), (float)height);
            this.rect.set(0.0F, 0.0F, (float)height, (float)height);
            this.path.arcTo(this.rect, 90.0F, 180.0F);
        } else if (width < height) {
            this.path.moveTo(0.0F, (float)(width / 2));
            this.path.lineTo(0.0F, (float)(height - width / 2));
            farEdge = (float)height;
            this.rect.set(0.0F, (float)(height - width), (float)width, farEdge);
            // Negative sweeps turn counter-clockwise, so the bottom cap runs from the left point
            // through the bottom and the top cap from the right point through the top.
            this.path.arcTo(this.rect, -180.0F, -180.0F);
            this.path.lineTo((float)width, (float)(width / 2));
            this.rect.set(0.0F, 0.0F, (float)width, (float)width);
            this.path.arcTo(this.rect, 0.0F, -180.0F);
        } else {
            this.rect.set(0.0F, 0.0F, (float)width, (float)height);
            this.path.addOval(this.rect, Path.Direction.CW);
        }

        this.path.close();
        this.path.setFillType(Path.FillType.WINDING);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.translate((float)bounds.left, (float)bounds.top);
        canvas.drawPath(this.path, this.paint);
        // Undoes the translation so the canvas is returned as received.
        canvas.translate((float)(-bounds.left), (float)(-bounds.top));
    }

    public final void setAlpha(int alpha) {
    }

    public final void setColorFilter(ColorFilter filter) {
    }

    public final int getOpacity() {
        return -3;
    }
}
