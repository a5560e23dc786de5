/*
 * The hsv array holds the current colour: setColor fills it, touches overwrite it, and getColor
 * converts it back. The listener hears every finger move, while the callback hears only the
 * release.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ColorPickerDialog's colour field: hue from left to right; from top to bottom white, the pure
 * hue in the middle, then black. Touching it reports the colour under the finger; letting go
 * reports the pick.
 */
public class ColorSelectorView extends View {
    private final Paint paint = new Paint();
    /**
     * Starts at hue 0 with full saturation and value, until setColor or a touch replaces it.
     */
    private final float[] hsv = {0f, 1f, 1f};
    private ColorSelectionCallback callback;
    private ColorListener listener;

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionCallback(ColorSelectionCallback callback) {
        this.callback = callback;
    }

    public void setOnColorSelectedListener(ColorListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Each column is 2 px wide with its own vertical gradient. A zero width draws nothing.
        for (int x = 0; x < w; x += 2) {
            int hue = Color.HSVToColor(new float[]{360f * x / w, 1f, 1f});
            paint.setShader(new LinearGradient(0, 0, 0, h, new int[]{Color.WHITE, hue, Color.BLACK}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(x, 0, x + 2, h, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are clamped to 0–1, so a finger dragged outside the view picks the nearest
        // edge colour.
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float y = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        // Capped below 360, so the right edge keeps the last hue column.
        hsv[0] = Math.min(359.9f, 360f * x);
        // The top half fades saturation in from white, and the bottom half fades value out to
        // black. For example, y = 0.25 gives saturation 0.5 and value 1, and y = 0.75 gives
        // saturation 1 and value 0.5, which matches the drawn gradient.
        hsv[1] = y < 0.5f ? 2f * y : 1f;
        hsv[2] = y < 0.5f ? 1f : 2f * (1f - y);
        if (listener != null) {
            listener.onColorSelected(getColor());
        }
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            callback.onColorPicked();
        }
        // Returning true keeps the move and up events coming after the down.
        return true;
    }
}
