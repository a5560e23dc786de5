/*
 * Immutable description of one rounded rectangle and its paint; LocationShape's part arrays hold
 * these in local layout units.
 */
package com.mivevia.doodle.shape;

import android.graphics.Paint;
import android.graphics.RectF;

public final class RoundRectSpec {
   public final RectF rect;
   public final float radiusX;
   public final float radiusY;
   public final Paint paint;

   RoundRectSpec(float left, float top, float right, float bottom, float radiusX, float radiusY, Paint paint) {
      this.rect = new RectF(left, top, right, bottom);
      this.radiusX = radiusX;
      this.radiusY = radiusY;
      // The paint is stored by reference, so later changes to it affect drawing.
      this.paint = paint;
   }
}
