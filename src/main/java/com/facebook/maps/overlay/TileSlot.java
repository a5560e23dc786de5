/*
 * Draws one tile position onto a canvas at a given corner. It uses the tile's own bitmap once
 * loaded, and otherwise cuts the matching part out of a loaded ancestor's bitmap and scales it up.
 * A fresh tile fades in over the first 250 ms after its timestamp. One Paint and two rectangles
 * are reused across draws.
 */
package com.facebook.maps.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.facebook.maps.tiles.Tile;

/**
 * The result of a QuadTree query for one tile position: the tile itself, else the nearest loaded
 * ancestor whose part is drawn scaled up, and the loading status of the position.
 */
public final class TileSlot {
    public int status;
    public Tile tile;
    public Tile parent;
    public final Tile[] children = new Tile[4];
    public int x;
    public int y;
    public int zoom;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    /** Draws the slot with its top-left corner at left, top; a new tile fades in over 250 ms. */
    public void draw(Canvas canvas, float left, float top) {
        if (tile != null && tile.bitmap != null && tile.bitmap != Tile.placeholderBitmap) {
            int alpha = 255;
            // A timestamp of -1 means the tile is fully shown. At an age of 100 ms alpha is 255 *
            // 100 / 250 = 102; from 250 ms on the timestamp is set to -1, so later draws skip the
            // clock.
            if (tile.timestamp != -1L) {
                long age = SystemClock.uptimeMillis() - tile.timestamp;
                if (age >= 250) {
                    tile.timestamp = -1L;
                } else {
                    alpha = (int) (255 * age / 250);
                }
            }
            int size = tile.bitmap.getWidth();
            src.set(0, 0, size, tile.bitmap.getHeight());
            // The destination is square, with the bitmap's width on both sides.
            dst.set(left, top, left + size, top + size);
            paint.setAlpha(alpha);
            canvas.drawBitmap(tile.bitmap, src, dst, paint);
        } else if (parent != null && parent.bitmap != null && parent.bitmap != Tile.placeholderBitmap) {
            int size = parent.bitmap.getWidth();
            // For example, a 256-pixel parent two levels up gives part 64, and a slot at x 5 under
            // parent x 1 starts at (5 - 4) * 64 = 64. Math.max keeps the source at least one pixel
            // wide when part shrinks to 0.
            int shift = zoom - parent.zoom;
            int part = size >> shift;
            int sx = (x - (parent.x << shift)) * part;
            int sy = (y - (parent.y << shift)) * part;
            src.set(sx, sy, sx + Math.max(part, 1), sy + Math.max(part, 1));
            dst.set(left, top, left + size, top + size);
            paint.setAlpha(255);
            canvas.drawBitmap(parent.bitmap, src, dst, paint);
        }
    }
}
