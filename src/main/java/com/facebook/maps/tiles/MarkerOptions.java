/*
 * Holds the settings a marker copies when it is built: text, icon, position, alpha, rotation, two
 * anchor fraction pairs and flags. setInfoAnchorY resets the horizontal fraction to 0.5 and
 * returns this for chaining.
 */
package com.facebook.maps.tiles;

public final class MarkerOptions {
  private static final MapPoint ORIGIN = new MapPoint(0, 0);

  public String snippet;
  public String title;
  boolean visible = true;
  float rotation;
  final float[] infoAnchor = new float[] { 0.5f, 1f };
  final float[] anchor = new float[] { 0.5f, 0f };
  float infoGap;
  float alpha = 1f;
  boolean draggable;
  public MarkerIcon buffer = MarkerIconFactory.create("", new MarkerIconFactory.Callback());
  public MapPoint position = ORIGIN;
  boolean billboard;
  boolean flipInfo = false;

  public final MarkerOptions setInfoAnchorY(float infoAnchor) {
    this.infoAnchor[0] = 0.5f;
    this.infoAnchor[1] = infoAnchor;

    return this;
  }
}
