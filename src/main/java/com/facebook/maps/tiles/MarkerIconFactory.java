/*
 * Builds MarkerIcon objects either around a given bitmap or from a Callback that draws one for a
 * label. initialize() must run first to record the display density. Until then density stays 1 and
 * the default pin is drawn 24 pixels wide instead of 24 dp.
 */
package com.facebook.maps.tiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Makes marker icons from bitmaps, or the default pin. */
public final class MarkerIconFactory {
    static float density = 1f;

    private MarkerIconFactory() {
    }

    /** Keeps the display density that sizes the default pin. */
    public static void initialize(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static MarkerIcon fromBitmap(Bitmap bitmap) {
        return new MarkerIcon(bitmap);
    }

    public static MarkerIcon create(String label, Callback callback) {
        return new MarkerIcon(callback.draw(label));
    }

    /** Draws the default pin: a red dot with a white rim, and the label over it if one is given. */
    public static class Callback {
        public Bitmap draw(String label) {
            // 24 dp in pixels, at least 1: at density 3 the pin is 72 pixels square.
            int size = Math.max(1, (int) (24 * density));
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(0xffd32f2f);
            // The red disc is 2 dp smaller in radius than the white one under it, leaving a white
            // rim 6 pixels wide at density 3.
            canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2 * density, paint);
            if (label != null && label.length() > 0) {
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(size / 2f);
                // The text size is half the pin and the baseline sits at 70% of its height, so a
                // 72-pixel pin gets 36-pixel text on a baseline at 50.4 pixels.
                canvas.drawText(label, size / 2f, size * 0.7f, paint);
            }
            return bitmap;
        }
    }
}
