package com.facebook.maps.tiles;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.facebook.maps.overlay.ObjectPool;
import com.facebook.maps.overlay.TaskRunner;
import com.facebook.maps.overlay.metrics.Logger;

/**
 * A tile represents a rectangular area of the current map with position, size, zoom level and other metadata.
 * Tiles are used as the primary layout unit for displaying map output.
 */
public final class Tile {
  public static final Bitmap placeholderBitmap;

  private static BitmapFactory.Options sharedOptions;
  private static final ObjectPool<Tile> tilePool;
  private static final ObjectPool<Bitmap> bitmapPool;
  private static final ObjectPool<Bitmap> smallBitmapPool;
  private static boolean canReuseBitmaps;

  static {
    placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    tilePool = new ObjectPool<Tile>(128);
    bitmapPool = new ObjectPool<Bitmap>(32);
    smallBitmapPool = new ObjectPool<Bitmap>(20);
    canReuseBitmaps = Build.VERSION.SDK_INT >= 11;
  }

  public Bitmap bitmap;
  public int height = -1;
  public int width = -1;

  /**
   * Time stamp, -1 when not set.
   */
  public long timestamp = -1;

  public int zoom = -1;
  public int x = -1;
  public int y = -1;
  public int childCount = 0;
  public final Tile[] subTiles = new Tile[4];
  public Tile previous = null;
  public Tile next = null;
  private BitmapFactory.Options decodeOptions;
  public volatile int status = 0;

  /**
   * Returns the tile to the idle state when run.
   */
  public final TaskRunner.Callback resetTask = new TaskRunner.Callback() {
    @Override
    public final void run() {
      markIdle();
    }
  };

  @TargetApi(11)
  private Tile(int width, int height) {
    this.width = width;
    this.height = height;

    if (!canReuseBitmaps) {
      if (sharedOptions == null) {
        sharedOptions = new BitmapFactory.Options();
        sharedOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      }

      decodeOptions = sharedOptions;
    } else {
      decodeOptions = new BitmapFactory.Options();
      decodeOptions.inSampleSize = 1;
      decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      decodeOptions.inMutable = true;
    }
  }

  /**
   * Create a new tile or obtain it from the tile pool.
   */
  public static Tile obtain(int width, int height) {
    Tile tile = tilePool.acquire();

    if (tile == null) {
      tile = new Tile(width, height);
    } else {
      tile.width = width;
      tile.height = height;
    }

    return tile;
  }

  /**
   * Creates a new tile and decodes a bitmap from a byte array.
   * Null may be returned if the bitmap could not be decoded.
   */
  @TargetApi(11)
  public static Tile decode(byte[] bytes, int length) {
    Tile tile = obtain(-1, -1);

    // If no bitmap was provided and we are on HC+, let's try to reuse one
    if (canReuseBitmaps && tile.decodeOptions.inBitmap == null) {
      tile.decodeOptions.inBitmap = bitmapPool.acquire();
    }

    try {
      tile.bitmap = BitmapFactory.decodeByteArray(bytes, 0, length, tile.decodeOptions);

      if (canReuseBitmaps) {
        tile.decodeOptions.inBitmap = null;
      }
    } catch (IllegalArgumentException ie) {
      Logger.decodeFailures.increment();
      canReuseBitmaps = false;
      if (tile.decodeOptions.inBitmap != null) {
        tile.decodeOptions.inBitmap.recycle();
      }
      tile.decodeOptions.inBitmap = null;
      bitmapPool.clear();
      tile.bitmap = BitmapFactory.decodeByteArray(bytes, 0, length, tile.decodeOptions);
    }

    if (tile.bitmap == null) {
      // No bitmap was generated from the stream
      tile.clear();
      return null;
    } else {
      // Update the size of the tile to reflect the bitmap size
      tile.width = tile.bitmap.getWidth();
      tile.height = tile.bitmap.getHeight();

      return tile;
    }
  }

  @TargetApi(11)
  public static void recycleBitmap(final Tile tile) {
    if (tile.bitmap == null || tile.bitmap == placeholderBitmap) {
      tile.bitmap = null;
      return;
    }

    if (tile.bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
      smallBitmapPool.release(tile.bitmap);
    } else if (canReuseBitmaps) {
      bitmapPool.release(tile.bitmap);
    } else {
      tile.bitmap.recycle();
    }

    tile.bitmap = null;
  }

  /**
   * Updates the coordinates of the tile.
   */
  public final Tile setCoordinates(int x, int y, int zoom) {
    this.x = x;
    this.y = y;
    this.zoom = zoom;

    return this;
  }

  /**
   * Resets the tile so that it can be reused.
   */
  public final void clear() {
    width = -1;
    height = -1;

    for (int i = 0; i < 4; i++) {
      subTiles[i] = null;
    }

    Tile.recycleBitmap(this);

    status = 0;
    next = null;
    previous = null;
    x = -1;
    y = -1;
    zoom = -1;
    childCount = 0;
    timestamp = -1;

    tilePool.release(this);
  }

  /**
   * Transitions the tile to the idle state by changing its status. If the tile is not linked to
   * other tiles it is cleared and returned to the pool.
   */
  public final void markIdle() {
    status = 0;

    if ((next == null) && (previous == null)) {
      clear();
    }
  }

  @Override
  public final String toString() {
    return getClass().getSimpleName() + "" +
        x + "" + y +
        ", zoom=" + zoom +
        ", status=" + status + "}" + (bitmap == null ? "" : "");
  }
}
