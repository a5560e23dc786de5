/*
 * Draws a location label: text on one of three rounded-rectangle backgrounds. Layout happens in a
 * local box of contentWidth by 150 units, which draw scales into bounds. The constructor
 * ellipsizes the text, and buildParts measures it to fix contentWidth and build the three part
 * arrays; readFromJson calls buildParts again after loading new text. onTap cycles theme, and draw
 * uses theme to pick both the part array and the text paint. The shape reports itself as neither
 * rotatable nor resizable and ignores colour, while hit testing still undoes any rotation.
 */
package com.mivevia.doodle.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationShape extends DoodleShape {
   /**
    * Added to the measured text width in buildParts, and subtracted from maxTextWidth when
    * ellipsizing.
    */
   private static float padding = 100.0F;
   private static float textSize = 75.0F;
   private static float maxTextWidth = 1500.0F;
   /**
    * Height of the local layout box; draw divides the bounds height by it to get the vertical
    * scale.
    */
   private final float height = 150.0F;
   /**
    * Width of the local layout box, set by buildParts and never below 450.
    */
   private float contentWidth;
   /**
    * 0 selects baseParts with black text, 1 selects circleParts with textPaint, and any other
    * value selects glowParts; onTap keeps it within 0..2.
    */
   private int theme;
   /**
    * When true, setBounds fills the given width instead of centring the label at its natural
    * width.
    */
   private boolean compact = false;
   private final Paint circleFillPaint = new Paint(1);
   private final Paint circleStrokePaint = new Paint(1);
   private final TextPaint textPaint = new TextPaint(1);
   private final Paint glowFillPaint = new Paint(1);
   private final Paint glowStrokePaint = new Paint(1);
   private final TextPaint glowTextPaint = new TextPaint(1);
   private final Paint whitePaint = new Paint(1);
   private final Paint grayPaint = new Paint(1);
   private final TextPaint blackTextPaint = new TextPaint(1);
   private RoundRectSpec[] circleParts;
   private RoundRectSpec[] glowParts;
   private RoundRectSpec[] baseParts;
   private final Rect textBounds = new Rect();
   private String locationText;

   public LocationShape(Context context, boolean compact) {
      this(compact, context.getResources().getString(android.arch.persistence.room.a_2.V));
   }

   public LocationShape(boolean compact, String location) {
      this.theme = 0;
      this.compact = compact;
      this.locationText = location.toUpperCase();
      this.textPaint.setTextSize(textSize);
      // The text is cut with a trailing ellipsis to fit within 1400 units at text size 75, which
      // keeps contentWidth in buildParts at or below 1500.
      this.locationText = TextUtils.ellipsize(location, this.textPaint, maxTextWidth - padding, TextUtils.TruncateAt.END).toString();
      this.buildParts();
   }

   private void buildParts() {
      // For example, text measuring 200 gives max(450, 300) = 450, and text measuring 900 gives
      // 1000.
      this.contentWidth = Math.max(450.0F, padding + this.textPaint.measureText(this.locationText));
      float width = this.contentWidth;
      this.grayPaint.setColor(Color.parseColor("#666666"));
      this.whitePaint.setColor(-1);
      this.blackTextPaint.setColor(-16777216);
      this.blackTextPaint.setTextSize(textSize);
      this.blackTextPaint.setTextAlign(Paint.Align.CENTER);
      // The six rects form three layers: white, gray inset by 10, and white inset by 15. Each
      // layer overlaps a wide, short rect with a narrow, tall one, so the gray shows as a band
      // about 5 units wide between the two whites.
      this.baseParts = new RoundRectSpec[6];
      this.baseParts[0] = new RoundRectSpec(0.0F, 20.0F, width, this.height - 20.0F, 20.0F, 20.0F, this.whitePaint);
      this.baseParts[1] = new RoundRectSpec(20.0F, 0.0F, width - 20.0F, this.height, 20.0F, 20.0F, this.whitePaint);
      this.baseParts[2] = new RoundRectSpec(10.0F, 30.0F, width - 10.0F, this.height - 30.0F, 10.0F, 10.0F, this.grayPaint);
      this.baseParts[3] = new RoundRectSpec(30.0F, 10.0F, width - 30.0F, this.height - 10.0F, 10.0F, 10.0F, this.grayPaint);
      this.baseParts[4] = new RoundRectSpec(15.0F, 35.0F, width - 15.0F, this.height - 35.0F, 6.0F, 6.0F, this.whitePaint);
      this.baseParts[5] = new RoundRectSpec(35.0F, 15.0F, width - 35.0F, this.height - 15.0F, 6.0F, 6.0F, this.whitePaint);
      this.glowFillPaint.setColor(-1);
      this.glowFillPaint.setStyle(Paint.Style.FILL);
      // Alpha 179 of 255 makes the glow fill partly transparent.
      this.glowFillPaint.setAlpha(179);
      this.glowStrokePaint.setColor(-16777216);
      this.glowStrokePaint.setStyle(Paint.Style.STROKE);
      this.glowStrokePaint.setAlpha(102);
      this.glowStrokePaint.setStrokeWidth(5.0F);
      this.glowTextPaint.setColor(-16777216);
      this.glowTextPaint.setAlpha(179);
      this.glowTextPaint.setTextSize(textSize);
      this.glowTextPaint.setTextAlign(Paint.Align.CENTER);
      this.glowParts = new RoundRectSpec[2];
      this.glowParts[0] = new RoundRectSpec(0.0F, 0.0F, width, this.height, 20.0F, 20.0F, this.glowFillPaint);
      this.glowParts[1] = new RoundRectSpec(10.0F, 10.0F, width - 10.0F, this.height - 10.0F, 15.0F, 15.0F, this.glowStrokePaint);
      this.circleFillPaint.setColor(-16777216);
      this.circleFillPaint.setStyle(Paint.Style.FILL);
      this.circleFillPaint.setAlpha(90);
      this.circleStrokePaint.setColor(-1);
      this.circleStrokePaint.setStyle(Paint.Style.STROKE);
      this.circleStrokePaint.setColor(-1);
      this.circleStrokePaint.setStyle(Paint.Style.STROKE);
      this.circleStrokePaint.setStrokeWidth(5.0F);
      this.textPaint.setColor(-1);
      this.textPaint.setTextAlign(Paint.Align.CENTER);
      this.circleParts = new RoundRectSpec[2];
      // A corner radius of half the height gives fully rounded ends; the fill and the stroke share
      // the same geometry.
      this.circleParts[0] = new RoundRectSpec(0.0F, 0.0F, width, this.height, this.height / 2.0F, this.height / 2.0F, this.circleFillPaint);
      this.circleParts[1] = new RoundRectSpec(0.0F, 0.0F, width, this.height, this.height / 2.0F, this.height / 2.0F, this.circleStrokePaint);
   }

   @Override
   public final String getTypeName() {
      return "location";
   }

   @Override
   public final boolean isRotatable() {
      return false;
   }

   @Override
   public final void setBounds(float left, float top, float right, float bottom) {
      float availableWidth = right - left;
      float availableHeight = bottom - top;
      float shapeWidth = this.compact ? availableWidth : this.contentWidth;
      float shapeHeight;
      if (this.compact) {
         shapeHeight = Math.min(availableWidth / 3.0F, availableWidth * 150.0F / this.contentWidth);
      } else {
         shapeHeight = 150.0F;
      }

      if (!this.compact) {
         left = availableWidth / 2.0F + left - shapeWidth / 2.0F;
      }

      // Both modes centre vertically within the given box.
      top += availableHeight / 2.0F - shapeHeight / 2.0F;
      this.bounds.set(left, top, left + shapeWidth, top + shapeHeight);
      if (!this.compact) {
         // A label wider than twice the available width shrinks about its centre. For example,
         // available 300 and width 1000 give maxWidth 600 and a scale of 600/1100, about 0.545, so
         // the size becomes roughly 545 by 82.
         float maxWidth = availableWidth * 2.0F;
         if (shapeWidth > maxWidth) {
            this.scaleFromCenter(maxWidth / (padding + shapeWidth), maxWidth / (shapeWidth + padding));
         }
      }

      this.bounds.sort();
   }

   /**
    * Only the height is checked; the width grows by the same ratio, so 60 by 6 with minSize 12
    * (ratio 10) becomes 120 by 12 around the same centre.
    */
   @Override
   final void enforceMinSize() {
      // grow to the minimum height while keeping the aspect ratio
      if (this.bounds.height() < minSize) {
         float aspectRatio = this.bounds.width() / this.bounds.height();
         this.bounds.set(this.bounds.centerX() - minSize * aspectRatio / 2.0F, this.bounds.centerY() - minSize / 2.0F, aspectRatio * minSize / 2.0F + this.bounds.centerX(), this.bounds.centerY() + minSize / 2.0F);
      }
   }

   @Override
   public final boolean isResizable() {
      return false;
   }

   @Override
   public final void draw(Canvas canvas) {
      // save and restore keep the rotate, scale and translate below from leaking into later
      // drawing.
      canvas.save();
      this.bounds.sort();
      canvas.rotate(this.rotation, this.bounds.centerX(), this.bounds.centerY());
      // Together with the translate that follows, this maps local (0,0) to the bounds' top-left
      // and (contentWidth,150) to its bottom-right, so every part is laid out in local units.
      canvas.scale(this.bounds.width() / this.contentWidth, this.bounds.height() / this.height, this.bounds.left, this.bounds.top);
      canvas.translate(this.bounds.left, this.bounds.top);
      RoundRectSpec[] parts;
      switch(this.theme) {
      case 0:
         parts = this.baseParts;
         break;
      case 1:
         parts = this.circleParts;
         break;
      default:
         parts = this.glowParts;
      }

      // Parts are drawn in array order, so later rects paint over earlier ones.
      int count = parts.length;
      for(int index = 0; index < count; ++index) {
         RoundRectSpec part = parts[index];
         canvas.drawRoundRect(part.rect, part.radiusX, part.radiusY, part.paint);
      }

      TextPaint labelPaint;
      switch(this.theme) {
      case 0:
         labelPaint = this.blackTextPaint;
         break;
      case 1:
         labelPaint = this.textPaint;
         break;
      default:
         labelPaint = this.glowTextPaint;
      }

      labelPaint.getTextBounds(this.locationText, 0, this.locationText.length(), this.textBounds);
      float textX = this.contentWidth / 2.0F;
      // The text is centre-aligned at contentWidth/2, and the baseline is shifted by
      // -(ascent+descent)/2 so the glyphs sit vertically centred in the 150-unit box.
      float textY = this.height / 2.0F - (labelPaint.descent() + labelPaint.ascent()) / 2.0F;
      canvas.drawText(this.locationText, textX, textY, labelPaint);
      canvas.restore();
   }

   @Override
   public final void writeToJson(JSONObject json) throws JSONException {
      super.writeToJson(json);
      // The label text and theme are added alongside the base keys.
      json.put("location", this.locationText);
      json.put("theme", this.theme);
   }

   @Override
   public final void readFromJson(JSONObject json) throws JSONException {
      super.readFromJson(json);
      this.locationText = json.getString("location");
      this.theme = json.getInt("theme");
      // Rebuilding measures the loaded text so that contentWidth and the parts match it; the
      // bounds read from JSON are kept and only sorted.
      this.buildParts();
      float boundsWidth = this.bounds.width();
      float boundsHeight = this.bounds.height();
      float left = this.bounds.left;
      float top = this.bounds.top;
      this.bounds.set(left, top, boundsWidth + left, boundsHeight + top);
      this.bounds.sort();
   }

   @Override
   public final void scaleFromCenter(float scale, float slope) {
      float centerX = this.bounds.centerX();
      float centerY = this.bounds.centerY();
      this.bounds.set(centerX - (centerX - this.bounds.left) * scale, centerY - (centerY - this.bounds.top) * scale, centerX - (centerX - this.bounds.right) * scale, centerY - (centerY - this.bounds.bottom) * scale);
      this.enforceMinSize();
   }

   @Override
   public final boolean containsPoint(float x, float y) {
      Matrix matrix = new Matrix();
      // The point is rotated back by -rotation about the centre and then tested against the
      // unrotated bounds.
      matrix.setRotate(-this.rotation, this.bounds.centerX(), this.bounds.centerY());
      float[] point = new float[]{x, y};
      matrix.mapPoints(point);
      return this.bounds.contains(point[0], point[1]);
   }

   @Override
   public final boolean onTap() {
      // Cycles 0 to 1 to 2 and back to 0, and reports the tap as consumed.
      this.theme = (this.theme + 1) % 3;
      return true;
   }

   @Override
   public final void setColor(int color) {
   }
}
