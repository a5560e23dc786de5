/*
 * Settings a tile layer reads when built; visibility starts true.
 */
package com.facebook.maps.tiles;

public final class TileLayerOptions {
  public TileProvider provider;
  public boolean persist;
  boolean visible = true;
}
