package com.facebook.maps.tiles;

/**
 * An interface that provides map tiles.
 */
public interface TileProvider {
  /**
   * An empty tile. The provider should return this tile when it knows there is no content for this coordinate.
   */
  Tile EMPTY_TILE = Tile.obtain(-1, -1);

  /**
   * Returns a tile given its (x, y) position and zoom level (z).
   */
  public abstract Tile getTile(int x, int y, int z);
}
