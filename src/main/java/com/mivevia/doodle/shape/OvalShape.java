/*
 * Draws an ellipse outline inside the bounds, rotated about its centre. setBounds always yields a
 * square centred in the dragged box, and scaleFromCenter then stretches a single axis, which is
 * how the shape becomes oval. Hit testing rotates the touch point back and tests it against the
 * whole bounds rectangle.
 */
package com.mivevia.doodle.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class OvalShape extends DoodleShape {
   public OvalShape() {
      this.strokePaint.setStyle(Paint.Style.STROKE);
   }

   @Override
   public final String getTypeName() {
      return "oval";
   }

   @Override
   public final void setBounds(float left, float top, float right, float bottom) {
      float width = right - left;
      float height = bottom - top;
      // For example, a 100 by 40 box at (0,0) gives side 40 and bounds (30,0,70,40).
      float side = Math.min(width, height);
      this.bounds.set((width - side) / 2.0F + left, (height - side) / 2.0F + top, right - (width - side) / 2.0F, bottom - (height - side) / 2.0F);
      this.bounds.sort();
   }

   @Override
   public final void draw(Canvas canvas) {
      this.bounds.sort();
      canvas.save();
      canvas.rotate(this.rotation, this.bounds.centerX(), this.bounds.centerY());
      canvas.drawOval(this.bounds, this.strokePaint);
      canvas.restore();
   }

   @Override
   public final boolean containsPoint(float x, float y) {
      Matrix matrix = new Matrix();
      matrix.setRotate(-this.rotation, this.bounds.centerX(), this.bounds.centerY());
      float[] point = new float[]{x, y};
      matrix.mapPoints(point);
      // Points in the rectangle's corners outside the ellipse still count as hits.
      return this.bounds.contains(point[0], point[1]);
   }

   @Override
   public final void scaleFromCenter(float scale, float slope) {
      // scale horizontally when the direction is within 45 degrees of the shape's x axis, else vertically
      boolean horizontal = Math.abs(Math.tan(Math.atan(slope) - Math.toRadians(this.rotation))) < 1.0D;
      float centerX = this.bounds.centerX();
      float centerY = this.bounds.centerY();
      float scaleX = horizontal ? scale : 1.0F;
      float scaleY = horizontal ? 1.0F : scale;
      this.bounds.set(centerX - (centerX - this.bounds.left) * scaleX, centerY - (centerY - this.bounds.top) * scaleY, centerX - scaleX * (centerX - this.bounds.right), centerY - (centerY - this.bounds.bottom) * scaleY);
      this.enforceMinSize();
   }
}
