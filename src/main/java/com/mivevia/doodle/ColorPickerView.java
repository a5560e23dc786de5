/*
 * Draws the current palette as equal horizontal bands filling the view, and turns every touch
 * event into a colour and size choice for the listener. The colour comes from the band the touch's
 * y falls in; the size changes only while the finger is past the left or right edge. The end of
 * the gesture is reported separately, so the caller can treat the whole gesture as one finished
 * edit.
 */
package com.mivevia.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The doodle's colour and size picker: a vertical strip of the palette's colours. A touch picks
 * the colour under it; moving sideways changes the size between the minimum and maximum.
 * Palette 1 is the drawing colours; palette 2 (shapes with two handles) adds white and black.
 */
public final class ColorPickerView extends View {
    private static final int[] DRAW_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    private static final int[] SHAPE_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFFFFFFF, 0xFF000000};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] palette = DRAW_COLORS;
    private int color = DRAW_COLORS[0];
    private float size;
    private final float minSize;
    private final float maxSize;
    /**
     * Set on every touch; nothing in this class clears it.
     */
    public boolean colorActive;
    private ColorChangeListener listener;

    public interface ColorChangeListener {
        void onEditFinished();

        void onColorChanged(float newSize, int newColor);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are pixels scaled by density: at density 3 the range is 6 to 72 px and the
        // starting size is 18 px.
        float density = context.getResources().getDisplayMetrics().density;
        minSize = 2.0F * density;
        maxSize = 24.0F * density;
        size = 6.0F * density;
    }

    public final void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public final int getColor() {
        return color;
    }

    public final float getSize() {
        return size;
    }

    public final float getMinSize() {
        return minSize;
    }

    public final void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public final void setSize(float size) {
        // Clamped to the density-scaled range, so a value outside it becomes the nearer end.
        this.size = Math.max(minSize, Math.min(maxSize, size));
        invalidate();
    }

    public final void setColorPalette(int handleCount) {
        // The chosen colour stays even when the new palette lacks it.
        palette = handleCount == 2 ? SHAPE_COLORS : DRAW_COLORS;
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float band = (float) getHeight() / palette.length;
        // With six colours on a 600 px view each band is 100 px, so y 250 picks index 2; a y above
        // the top or below the bottom is clamped to the first or last band.
        int index = (int) Math.max(0, Math.min(palette.length - 1, event.getY() / band));
        color = palette[index];
        colorActive = true;
        if (event.getX() < 0 || event.getX() > getWidth()) {
            // Past the left edge the size grows by a tenth of the overshoot, past the right edge
            // it shrinks: x = -50 adds 5 px, x = width + 30 takes 3 px, and setSize then clamps
            // the result.
            setSize(size + (event.getX() < 0 ? -event.getX() : getWidth() - event.getX()) / 10.0F);
        }
        invalidate();
        // onColorChanged fires on every event and onEditFinished only on ACTION_UP, so a cancelled
        // gesture reports no finish.
        if (listener != null) {
            listener.onColorChanged(size, color);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                listener.onEditFinished();
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float band = (float) getHeight() / palette.length;
        for (int i = 0; i < palette.length; i++) {
            paint.setColor(palette[i]);
            canvas.drawRect(0, i * band, getWidth(), (i + 1) * band, paint);
        }
    }
}
