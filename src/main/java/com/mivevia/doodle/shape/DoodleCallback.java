/*
 * Draws a text shape by measuring its text at the base paint size and, when that is wider than the
 * bounds, shrinking the size so the text fits, never growing it. The text is centred on the
 * bounds, rotated with the shape, and coloured from the shape's stroke paint.
 */
package com.mivevia.doodle.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * The text shape: one line of text fitted to its bounds, in the stroke colour; style 1 draws it
 * bold.
 */
public final class DoodleCallback extends DoodleShape {
   public String text = "";
   public int style;
   public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

   /** The text fonts beside sans-serif and serif: the platform's script, marker and condensed families. */
   public static Typeface getScriptTypeface(Context context) {
      return Typeface.create("cursive", Typeface.NORMAL);
   }

   public static Typeface getMarkerTypeface(Context context) {
      return Typeface.create("casual", Typeface.NORMAL);
   }

   public static Typeface getCondensedTypeface(Context context) {
      return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
   }

   public DoodleCallback(Context context) {
      // The base size is 32 scaled pixels; draw shrinks from it but never changes it.
      textPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 32.0F);
   }

   @Override
   public final String getTypeName() {
      return "text";
   }

   @Override
   public final boolean hasStrokeWidth() {
      return false;
   }

   public final void setText(String text, int style) {
      this.text = text;
      this.style = style;
      textPaint.setFakeBoldText(style == 1);
   }

   @Override
   public final void draw(Canvas canvas) {
      textPaint.setColor(strokePaint.getColor());
      // At least 1, so empty text does not divide by zero.
      float width = Math.max(1.0F, textPaint.measureText(text));
      // Text measuring 400 at size 64 in bounds 200 wide is drawn at 64 × 200 / 400 = 32.
      float size = textPaint.getTextSize() * Math.min(1.0F, bounds.width() / width);
      // A copy takes the shrunk size so textPaint keeps the base size; otherwise each draw would
      // shrink from the last one.
      Paint paint = new Paint(textPaint);
      paint.setTextSize(size);
      paint.setTextAlign(Paint.Align.CENTER);
      canvas.save();
      canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
      // Lowering the baseline by a third of the size centres the glyphs roughly on the bounds.
      canvas.drawText(text, bounds.centerX(), bounds.centerY() + size / 3.0F, paint);
      canvas.restore();
   }
}
