/*
 * Rectangle outline drawn inside the bounds and rotated about its centre. It has the same
 * square-on-create and single-axis scaling rules as the oval. The class is not final, but its hit
 * test cannot be overridden.
 */
package com.mivevia.doodle.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class RectShape extends DoodleShape {
   public RectShape() {
      this.strokePaint.setStyle(Paint.Style.STROKE);
   }

   @Override
   public String getTypeName() {
      return "rect";
   }

   @Override
   public void setBounds(float left, float top, float right, float bottom) {
      float width = right - left;
      float height = bottom - top;
      // For example, a 50 by 120 box at (10,10) gives side 50 and bounds (10,45,60,95).
      float side = Math.min(width, height);
      this.bounds.set((width - side) / 2.0F + left, (height - side) / 2.0F + top, right - (width - side) / 2.0F, bottom - (height - side) / 2.0F);
      this.bounds.sort();
   }

   @Override
   public void draw(Canvas canvas) {
      this.bounds.sort();
      canvas.save();
      canvas.rotate(this.rotation, this.bounds.centerX(), this.bounds.centerY());
      canvas.drawRect(this.bounds, this.strokePaint);
      canvas.restore();
   }

   @Override
   public final boolean containsPoint(float x, float y) {
      Matrix matrix = new Matrix();
      // The touch point is rotated back by -rotation so that an axis-aligned contains test matches
      // the drawn, rotated rect.
      matrix.setRotate(-this.rotation, this.bounds.centerX(), this.bounds.centerY());
      float[] point = new float[]{x, y};
      matrix.mapPoints(point);
      return this.bounds.contains(point[0], point[1]);
   }

   @Override
   public void scaleFromCenter(float scale, float slope) {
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
