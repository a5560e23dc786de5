/*
 * Draws a given Drawable stretched over the shape's bounds and rotated about their centre, with
 * colour and stroke width switched off for it.
 */
package com.mivevia.doodle.shape;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A picture stamped on the doodle, drawn over its bounds; it has no colour or stroke of its own.
 */
public class StampShape extends DoodleShape {
   private final Drawable drawable;

   public StampShape(Drawable drawable) {
      this.drawable = drawable;
   }

   @Override
   public String getTypeName() {
      return "stamp";
   }

   @Override
   public boolean hasColor() {
      return false;
   }

   @Override
   public boolean hasStrokeWidth() {
      return false;
   }

   @Override
   public void draw(Canvas canvas) {
      canvas.save();
      canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
      // The bounds are truncated to whole pixels for the drawable; the restore undoes the rotation
      // for the shapes drawn after.
      drawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
      drawable.draw(canvas);
      canvas.restore();
   }
}
