/*
 * Freehand stroke. startStroke moves the path to the first point. Each addPoint appends a
 * quadratic segment that uses the previous point as the control point and ends at the midpoint
 * between the previous and new points, which smooths the line. The raw points are also kept for
 * JSON, and readFromJson replays them through the same two methods. The pen cannot be rotated,
 * resized or snapped.
 */
package com.mivevia.doodle.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PenShape extends DoodleShape {
   final Path path = new Path();
   /**
    * Last accepted raw point, copied by value; it is the control point for the next segment.
    */
   final PointF lastPoint = new PointF();
   final ArrayList<PointF> points = new ArrayList<>();

   public PenShape() {
      this.path.setFillType(Path.FillType.WINDING);
      this.strokePaint.setStyle(Paint.Style.STROKE);
   }

   @Override
   public final String getTypeName() {
      return "pen";
   }

   @Override
   public final boolean isRotatable() {
      return false;
   }

   @Override
   public final boolean isResizable() {
      return false;
   }

   @Override
   public final boolean isSnappable() {
      return false;
   }

   @Override
   public final void draw(Canvas canvas) {
      canvas.drawPath(this.path, this.strokePaint);
   }

   public final void startStroke(PointF point) {
      // The list stores the caller's PointF object itself, while lastPoint copies its values.
      this.points.add(point);
      this.path.moveTo(point.x, point.y);
      this.lastPoint.set(point);
   }

   @Override
   public final void writeToJson(JSONObject json) throws JSONException {
      super.writeToJson(json);
      JSONArray coordinates = new JSONArray();

      for (PointF point : this.points) {
         // Same truncating hundredths scale as toScaledInt, stored as a flat array of x, y pairs.
         coordinates.put((int)(point.x * 100.0F));
         coordinates.put((int)(point.y * 100.0F));
      }

      json.put("points", coordinates);
   }

   public final void addPoint(PointF point) {
      // A point equal to the previous one is skipped, so no zero-length segments are added.
      if (!this.lastPoint.equals(point)) {
         this.points.add(point);
         // For example, a last point of (0,0) and a new point of (10,4) give control (0,0) and end
         // (5,2).
         this.path.quadTo(this.lastPoint.x, this.lastPoint.y, (point.x + this.lastPoint.x) / 2.0F, (point.y + this.lastPoint.y) / 2.0F);
         this.lastPoint.set(point);
      }
   }

   @Override
   public final void readFromJson(JSONObject json) throws JSONException {
      super.readFromJson(json);
      // Clearing first means that reading into an existing pen replaces its stroke instead of
      // appending to it.
      this.points.clear();
      this.path.reset();
      JSONArray coordinates = json.getJSONArray("points");
      int index = 0;

      // coordinates are stored as flat x, y pairs
      for(int count = coordinates.length(); index < count; index += 2) {
         PointF point = new PointF((float)coordinates.getInt(index) / 100.0F, (float)coordinates.getInt(index + 1) / 100.0F);
         if (index == 0) {
            this.startStroke(point);
         } else {
            this.addPoint(point);
         }
      }

   }
}
