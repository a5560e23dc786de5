/*
 * Downloads map tiles: getTile checks the coordinates, asks the subclass for a URL, reads the
 * stream into a pooled byte buffer, decodes it into a Tile and hands the buffer back. A null URL
 * gives the shared empty tile; a failed download gives null. Only buffers of the standard
 * 131072-byte size return to the static pool. Downloaded byte totals build up in an atomic
 * counter.
 */
package com.facebook.maps.tiles;

import com.facebook.maps.overlay.ObjectPool;
import com.facebook.maps.overlay.metrics.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A TileProvider that fetches tiles from a URL.
 */
public abstract class UrlTileProvider implements TileProvider {
  private static final ObjectPool<TileBuffer> bufferPool;
  protected int tileHeight, tileWidth;

  public final AtomicLong bytesDownloaded = new AtomicLong(0);

  public static final class TileBuffer {
    public String source;
    public byte[] data;
    public int length;

    public TileBuffer(byte[] data, int length) {
      this.source = null;
      this.data = data;
      this.length = length;
    }
  }

  static {
    bufferPool = new ObjectPool<TileBuffer>(32);
  }

  /**
   * Creates a tile provider.
   */
  public UrlTileProvider(int tileWidth, int tileHeight) {
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
  }

  /**
   * Reads to end of stream, doubling the array each time it fills: 131072, then 262144, and so on.
   */
  public static TileBuffer readStream(InputStream stream, boolean cancellable) throws IOException {
      int offset = 0, bytesRead;
      byte[] bytes;

      TileBuffer buffer = bufferPool.acquire();

      if (buffer == null) {
        buffer = new TileBuffer(new byte[131072], 0);
      }

      bytes = buffer.data;

      try {
        while (true) {
          int available = bytes.length - offset;
          bytesRead = stream.read(bytes, offset, available);

          if (bytesRead == -1) {
              break;
          }

          offset += bytesRead;

          if (offset < bytes.length) {
              continue;
          }

          byte[] nextBytes = new byte[bytes.length * 2];
          System.arraycopy(bytes, 0, nextBytes, 0, bytes.length);
          bytes = nextBytes;
        }
      } catch (IOException e) {
        // A partial read is kept when errors are tolerated
        if (!cancellable || offset == 0) {
          bufferPool.release(buffer);

          if (!cancellable) {
            throw e;
          }

          Logger.readErrors.increment();
          return null;
        }
      }

      // After growth the pooled buffer goes back and a new buffer wraps the larger array; length
      // is the byte count read.
      if (buffer.data != bytes) {
        bufferPool.release(buffer);
        buffer = new TileBuffer(bytes, offset);
      } else {
        buffer.length = offset;
      }

      return buffer;
  }

  public static void returnBuffer(TileBuffer buffer) {
    if (buffer.data.length == 131072) {
      buffer.source = null;
      bufferPool.release(buffer);
    }
  }

  /**
   * Validates tile coordinate parameters.
   */
  protected static void checkTileCoords(int x, int y, int z) {
    if (x < 0) {
      throw new IllegalArgumentException("x cannot deceed 0");
    }

    if (y < 0) {
      throw new IllegalArgumentException("y cannot deceed 0");
    }

    // Valid indices at zoom z are 0 to 2^z - 1, e.g. 0..7 at zoom 3.
    int max = (1 << z) - 1;

    if (x > max) {
      throw new IllegalArgumentException("x cannot exceed " + max + " for zoom level " + z);
    }

    if (y > max) {
      throw new IllegalArgumentException("y cannot exceed " + max + " for zoom level " + z);
    }
  }

  /**
   * Returns null for a null URL or an open failure; the stream is always closed, and counters
   * update only when bytes were read.
   */
  protected final TileBuffer fetchTile(URL tileUrl) {
    TileBuffer buffer = null;

    if (tileUrl != null) {
      InputStream stream = null;
      long start = Logger.now();
      try {
        stream = tileUrl.openStream();
        buffer = readStream(stream, true);
      } catch (IOException ioe) {
        Logger.downloadErrors.increment();
      } finally {
        if (stream != null) {
          try {
            stream.close();
          } catch (IOException e) {}
        }

        if (buffer != null) {
          bytesDownloaded.getAndAdd(buffer.length);
          Logger.downloadedBytes.record(buffer.length);
          Logger.downloadTime.record(Logger.now() - start);
        }
      }
    }

    return buffer;
  }

  /**
   * Reset the download counter.
   */
  public void resetBytesDownloaded() {
    bytesDownloaded.set(0);
  }

  /**
   * The provider works by mapping tile (x,y) coordinates into a URL and fetching the resulting
   * stream as a bitmap. A null URL yields the empty tile.
   */
  public abstract URL getUrl(int x, int y, int zoom);

  @Override
  public Tile getTile(int x, int y, int zoom) {
    checkTileCoords(x, y, zoom);

    URL url = getUrl(x, y, zoom);
    Tile tile = null;

    if (url == null) {
      tile = EMPTY_TILE;
    } else {
      TileBuffer buffer = fetchTile(url);
      if (buffer == null) {
        tile = null;
      } else {
        // Decode may return null; the buffer goes back only after decoding has read it.
        tile = Tile.decode(buffer.data, buffer.length);
        returnBuffer(buffer);
      }
    }

    return tile;
  }
}
