/*
 * Speech bubble made from an oval with a tail toward the bottom right. The outline is built once
 * in a local space 2000 units square centred on the origin. On each draw, the outline is rotated,
 * scaled to the bounds and moved to their centre, then filled with the shared selectionColor and
 * stroked. setBounds forces the height to two-thirds of the width. The stroke width reported
 * outward is 1.5 times the paint's width. Hit testing uses the ellipse inscribed in the bounds,
 * ignoring rotation and the tail.
 */
package com.mivevia.doodle.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class SpeechBubbleShape extends DoodleShape {
   private final Path outline;
   private final Paint fillPaint;
   private final Matrix matrix = new Matrix();
   private final Path transformedOutline = new Path();

   public SpeechBubbleShape() {
      this.outline = new Path();
      this.fillPaint = new Paint(1);
      // The tail's base points lie on the radius-1000 circle at 35° and 55°; with Android's
      // y-down, clockwise angles, these are at the lower right.
      float tailStartX = (float)(Math.cos(Math.toRadians(35.0D)) * 1000.0D);
      float tailStartY = (float)(Math.sin(Math.toRadians(35.0D)) * 1000.0D);
      float tailEndX = (float)(Math.cos(Math.toRadians(55.0D)) * 1000.0D);
      float tailEndY = (float)(Math.sin(Math.toRadians(55.0D)) * 1000.0D);
      // unit outline on a 2000 x 2000 box centred on the origin, with the tail towards the bottom right
      this.outline.addArc(new RectF(-1000.0F, -1000.0F, 1000.0F, 1000.0F), 55.0F, 340.0F);
      this.outline.moveTo(tailStartX, tailStartY);
      this.outline.lineTo(1200.0F, 1200.0F);
      this.outline.lineTo(tailEndX, tailEndY);
   }

   @Override
   public final String getTypeName() {
      return "speech-bubble-oval";
   }

   @Override
   public final float getStrokeWidth() {
      // Reverses setStrokeWidth: a paint width of 6 is reported as 9, so saveState, restoreState
      // and JSON round-trip the same value.
      return super.getStrokeWidth() * 3.0F / 2.0F;
   }

   @Override
   public final void setStrokeWidth(float width) {
      super.setStrokeWidth(2.0F * width / 3.0F);
   }

   @Override
   public final void setBounds(float left, float top, float right, float bottom) {
      // For example, (0,0,300,100) gives height 200 around centreY 50, so super receives
      // (0,-50,300,150) and still applies its zero-size and minimum-size rules.
      float height = 2.0F * (right - left) / 3.0F;
      float centerY = (top + bottom) / 2.0F;
      super.setBounds(left, centerY - height / 2.0F, right, height / 2.0F + centerY);
   }

   @Override
   public final void draw(Canvas canvas) {
      this.bounds.sort();
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.matrix.reset();
      // Rotation about the origin happens in local space before the non-uniform scale, and the
      // translation then moves the origin to the bounds' centre.
      this.matrix.setRotate(this.rotation, 0.0F, 0.0F);
      this.matrix.postScale(this.bounds.width() / 2000.0F, this.bounds.height() / 2000.0F);
      this.matrix.postTranslate(this.bounds.centerX(), this.bounds.centerY());
      this.transformedOutline.reset();
      this.transformedOutline.setFillType(Path.FillType.WINDING);
      this.outline.transform(this.matrix, this.transformedOutline);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.fillPaint.setColor(selectionColor);
      // Only the fill copy is closed, which joins the tail's end back to its start for filling;
      // the stroke copy is rebuilt without close, so no line is drawn across the tail's base.
      this.transformedOutline.close();
      canvas.drawPath(this.transformedOutline, this.fillPaint);
      this.transformedOutline.reset();
      this.transformedOutline.setFillType(Path.FillType.WINDING);
      this.outline.transform(this.matrix, this.transformedOutline);
      canvas.drawPath(this.transformedOutline, this.strokePaint);
   }

   @Override
   public final boolean containsPoint(float x, float y) {
      float dx = x - this.bounds.centerX();
      float dy = y - this.bounds.centerY();
      float radiusX = this.bounds.width() / 2.0F;
      float radiusY = this.bounds.height() / 2.0F;
      // Standard ellipse test: the sum is 1 on the inscribed ellipse's edge and below 1 inside it.
      return dx * dx / (radiusX * radiusX) + dy * dy / (radiusY * radiusY) <= 1.0F;
   }
}
