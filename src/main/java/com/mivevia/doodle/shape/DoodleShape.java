/*
 * Base type for every doodle element here. It holds an axis-aligned bounds rectangle, a rotation,
 * and a stroke Paint, and supplies default geometry, hit testing, JSON persistence and
 * snapshot/restore that subclasses override. The static sizes and selection colour are mutable and
 * shared by all shapes. setBounds and scaleFromCenter both finish with enforceMinSize, so a
 * subclass that overrides enforceMinSize changes how both of them clamp. writeToJson and
 * readFromJson use the same keys and the same hundredths scaling, so a write followed by a read
 * restores values to within 0.01.
 */
package com.mivevia.doodle.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DoodleShape {
   /**
    * Lower limit on width and height, applied by enforceMinSize; because it is static, changing it
    * affects every shape.
    */
   public static float minSize = 12.0F;
   public static int selectionColor = -31;
   public static float toolbarWidth = 24.0F;
   public static float toolbarHeight = 96.0F;
   public static float toolbarMargin = 24.0F;
   public static float toolbarIconSize = 96.0F;
   public static float toolbarButtonSize = 32.0F;
   public float rotation;
   public boolean modified;
   public final RectF bounds = new RectF();
   /**
    * Flag 1 is Paint.ANTI_ALIAS_FLAG.
    */
   public final Paint strokePaint = new Paint(1);
   public long timestamp;

   /**
    * Package-private, so only subclasses in this package can construct a shape; stroke style uses
    * round joins and caps.
    */
   DoodleShape() {
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
      this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
   }

   // values are stored in JSON as hundredths
   public static float fromScaledInt(int value) {
      return (float)value / 100.0F;
   }

   /**
    * The cast truncates toward zero, so 1.239 becomes 123 and -1.239 becomes -123;
    * fromScaledInt(123) then gives 1.23.
    */
   public static int toScaledInt(float value) {
      return (int)(value * 100.0F);
   }

   /**
    * Subclasses return their own name, which writeToJson stores under "type".
    */
   public String getTypeName() {
      return "";
   }

   public void setStrokeWidth(float width) {
      this.strokePaint.setStrokeWidth(width);
   }

   /**
    * A zero-width or zero-height request is widened by one unit before sorting. For example,
    * (5,5,5,9) becomes (5,5,6,9), and with minSize 12 enforceMinSize then grows it to
    * (-0.5,1,11.5,13) around the same centre.
    */
   public void setBounds(float left, float top, float right, float bottom) {
      float newRight = right;
      if (left == right) {
         newRight = right + 1.0F;
      }

      float newBottom = bottom;
      if (top == bottom) {
         newBottom = bottom + 1.0F;
      }

      this.bounds.set(left, top, newRight, newBottom);
      // Sorting lets callers pass a drag in any direction; afterwards left <= right and top <=
      // bottom.
      this.bounds.sort();
      this.enforceMinSize();
   }

   public void setColor(int color) {
      this.strokePaint.setColor(color);
   }

   public abstract void draw(Canvas canvas);

   /**
    * Only a dimension below minSize is changed, and it grows symmetrically about the centre; for
    * example, width 4 centred at 10 becomes 4..16 when minSize is 12.
    */
   void enforceMinSize() {
      if (this.bounds.width() < minSize) {
         this.bounds.set(this.bounds.centerX() - minSize / 2.0F, this.bounds.top, this.bounds.centerX() + minSize / 2.0F, this.bounds.bottom);
      }

      if (this.bounds.height() < minSize) {
         this.bounds.set(this.bounds.left, this.bounds.centerY() - minSize / 2.0F, this.bounds.right, this.bounds.centerY() + minSize / 2.0F);
      }

   }

   public float getStrokeWidth() {
      return this.strokePaint.getStrokeWidth();
   }

   public boolean containsPoint(float x, float y) {
      return this.bounds.contains(x, y);
   }

   public void scaleFromCenter(float scale, float slope) {
      float centerX = this.bounds.centerX();
      float centerY = this.bounds.centerY();
      // Every edge moves toward or away from the centre by the same factor, so 0.5 halves both
      // width and height while the centre stays fixed.
      this.bounds.set(centerX - (centerX - this.bounds.left) * scale, centerY - (centerY - this.bounds.top) * scale, centerX - (centerX - this.bounds.right) * scale, centerY - (centerY - this.bounds.bottom) * scale);
      this.enforceMinSize();
   }

   public void writeToJson(JSONObject json) throws JSONException {
      json.put("type", this.getTypeName());
      json.put("l", toScaledInt(this.bounds.left));
      json.put("t", toScaledInt(this.bounds.top));
      json.put("r", toScaledInt(this.bounds.right));
      json.put("b", toScaledInt(this.bounds.bottom));
      // A zero rotation is not written; readFromJson treats a missing "rotate" as 0.
      if (this.rotation != 0.0F) {
         json.put("rotate", toScaledInt(this.rotation));
      }

      json.put("color", this.strokePaint.getColor());
      json.put("stroke", toScaledInt(this.getStrokeWidth()));
   }

   /**
    * The l, t, r, b, color and stroke keys are required, and getInt throws JSONException for any
    * that is missing. Bounds are assigned directly, so no sorting and no minimum size is applied.
    */
   public void readFromJson(JSONObject json) throws JSONException {
      this.bounds.left = fromScaledInt(json.getInt("l"));
      this.bounds.top = fromScaledInt(json.getInt("t"));
      this.bounds.right = fromScaledInt(json.getInt("r"));
      this.bounds.bottom = fromScaledInt(json.getInt("b"));
      this.rotation = fromScaledInt(json.optInt("rotate", 0));
      this.setColor(json.getInt("color"));
      this.setStrokeWidth(fromScaledInt(json.getInt("stroke")));
   }

   public DoodleShape.ShapeSnapshot saveState() {
      // The snapshot copies the bounds into its own RectF, so later edits to the shape do not
      // change it.
      return new DoodleShape.ShapeSnapshot(this.bounds, this.rotation, this.strokePaint.getColor(), this.getStrokeWidth());
   }

   /**
    * Colour and width go through setColor and setStrokeWidth, so subclass overrides, such as the
    * speech bubble's width scaling or LocationShape ignoring colour, apply on restore.
    */
   public void restoreState(DoodleShape.ShapeSnapshot snapshot) {
      this.bounds.set(snapshot.bounds);
      this.rotation = snapshot.rotation;
      this.setColor(snapshot.color);
      this.setStrokeWidth(snapshot.strokeWidth);
   }

   /**
    * These capability queries are defaults that subclasses override: no fill, not movable, taps
    * not consumed, rotatable, resizable, snappable, one handle, not editable, and uses both colour
    * and stroke width.
    */
   public boolean isFillable() {
      return false;
   }

   public boolean isMovable() {
      return false;
   }

   public boolean onTap() {
      return false;
   }

   public boolean isRotatable() {
      return true;
   }

   public boolean isResizable() {
      return true;
   }

   public boolean isSnappable() {
      return true;
   }

   public int getHandleCount() {
      return 1;
   }

   public boolean isEditable() {
      return false;
   }

   public boolean hasColor() {
      return true;
   }

   public boolean hasStrokeWidth() {
      return true;
   }

   public boolean isAnimated() {
      return false;
   }

   /**
    * Immutable copy of the editable state that restoreState puts back.
    */
   public static class ShapeSnapshot {
      public final RectF bounds;
      public final float rotation;
      public final float strokeWidth;
      public final int color;

      public ShapeSnapshot(RectF bounds, float rotation, int color, float strokeWidth) {
         this.bounds = new RectF();
         this.rotation = rotation;
         this.bounds.set(bounds);
         this.color = color;
         this.strokeWidth = strokeWidth;
      }
   }
}
