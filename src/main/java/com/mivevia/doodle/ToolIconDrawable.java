/*
 * Draws a toolbar icon in three layers inside its bounds: a filled disc in the tool colour, then a
 * white ring when active, then the icon inset by half the radius. The colour setters invalidate
 * the drawable; setting active does not, so the change shows on the next draw.
 */
package com.mivevia.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.mivevia.doodle.shape.DoodleShape;

/**
 * A doodle toolbar icon: a disc in the tool's current colour behind the icon (none for colour 0),
 * ringed while the tool is active.
 */
final class ToolIconDrawable extends Drawable {
    private final Drawable icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private float size;
    boolean active;

    ToolIconDrawable(Context context, int iconId) {
        icon = context.getResources().getDrawable(iconId);
    }

    final void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    /**
     * Size is stored first so the redraw that setColor triggers already uses it.
     */
    final void setSizeAndColor(float size, int color) {
        this.size = size;
        setColor(color);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2.0F;
        if (color != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        }
        if (active) {
            paint.setStyle(Paint.Style.STROKE);
            // The ring width is the tool size, held between 2 and a quarter of the radius: radius
            // 24 and size 10 give min(10, 6) = 6.
            paint.setStrokeWidth(Math.max(2.0F, Math.min(size, radius / 4.0F)));
            paint.setColor(0xFFFFFFFF);
            // The ring's radius is pulled in by half the stroke so the whole stroke stays inside
            // the bounds.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - paint.getStrokeWidth() / 2.0F, paint);
        }
        // Bounds of 48 give radius 24 and inset 12, so the icon fills the middle 24 by 24.
        int inset = (int) (radius / 2.0F);
        icon.setBounds(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        icon.draw(canvas);
    }

    @Override
    public final int getIntrinsicWidth() {
        return (int) DoodleShape.toolbarIconSize;
    }

    @Override
    public final int getIntrinsicHeight() {
        return (int) DoodleShape.toolbarIconSize;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the corners outside the disc stay clear.
        return -3;
    }
}
