/*
 * Editable text field that shrinks its font until the wrapped text fits the view's height. It
 * never grows past a base size, which is taken from the paint on first use or set through
 * setTextSize. Fitting reruns after a size, text, text-size or typeface change, and is skipped
 * while the measured content area is empty.
 */
package com.mivevia.statusplayback.content;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.mivevia.MentionableEntry;
import com.mivevia.emoji.EmojiSpanner;

public class StatusEditText extends MentionableEntry {
   private float baseTextSize;

   public StatusEditText(Context context) {
      super(context);
   }

   public StatusEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public StatusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   private void fitText() {
      // A zero base means none has been recorded yet, so the current paint size becomes the
      // ceiling.
      if (this.baseTextSize == 0.0F) {
         this.baseTextSize = this.getPaint().getTextSize();
      }

      int width = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
      int height = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
      if (width > 0 && height > 0) {
         Editable text = this.getText();
         float high = this.baseTextSize;
         float size = this.baseTextSize;
         // Trial sizes are measured on a copy, so the view's own paint changes only at the final
         // setTextSize.
         TextPaint paint = new TextPaint(this.getPaint());
         float low = 2.0F;

         // Binary search for the largest size up to the base size whose layout fits the height.
         while(true) {
            // low is the largest size known to fit, starting at 2, and high is the base or the
            // smallest size that failed. The search ends when they are within 2 px. Example: with
            // base 40 and text fitting up to 25, the trials 40, 21, 30.5, 25.75, 23.375 and
            // 24.5625 end with 24.5625.
            if (!(high - low > 2.0F)) {
               size = low;
               break;
            }

            paint.setTextSize(size);
            EmojiSpanner.updateSpans(text, paint);
            if ((new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true)).getHeight() <= height) {
               // When the base size itself fits, it is kept at once.
               if (this.baseTextSize == size) {
                  break;
               }
            } else {
               high = size;
               size = low;
            }

            low = size;
            size = (size + high) / 2.0F;
         }

         // Unit 0 is pixels. Calling super sets the size without resetting baseTextSize or
         // refitting, as the override below would.
         super.setTextSize(0, size);
      }

   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (w != oldw || h != oldh) {
         this.fitText();
         // The selection moves to 0 and the old range is restored in a posted runnable, which runs
         // after the resize.
         int selectionStart = this.getSelectionStart();
         int selectionEnd = this.getSelectionEnd();
         if (selectionStart >= 0 && selectionEnd >= 0) {
            this.setSelection(0);
            this.post(() -> {
               this.setSelection(selectionStart, selectionEnd);
            });
         }
      }

   }

   @Override
   protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
      super.onTextChanged(text, start, lengthBefore, lengthAfter);
      this.fitText();
   }

   @Override
   public void setTextSize(int unit, float size) {
      super.setTextSize(unit, size);
      this.baseTextSize = this.getPaint().getTextSize();
      this.fitText();
   }

   @Override
   public void setTypeface(Typeface typeface) {
      super.setTypeface(typeface);
      this.fitText();
   }
}
