/*
 * A tile-drawing layer whose visibility and persist flag come from the options and whose tiles all
 * come from the options' provider, to which getTile forwards each request unchanged.
 */
package com.facebook.maps.tiles;

import com.facebook.maps.MapController;
import com.facebook.maps.TileDrawable;
import com.facebook.maps.overlay.QuadTree;

public class TileLayer extends TileDrawable {
  private final TileProvider provider;

  public TileLayer(
      MapController context,
      TileLayerOptions options,
      QuadTree overlays) {
    super(context, overlays);

    this.visible = options.visible;
    this.trackTimes = options.persist;
    this.provider = options.provider;
  }

  @Override
  public Tile getTile(int x, int y, int zoom) {
    return provider.getTile(x, y, zoom);
  }
}
