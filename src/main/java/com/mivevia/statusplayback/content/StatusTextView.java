/*
 * Emoji label that fits its text in two passes. The first is a binary search for the largest size,
 * up to a base size, whose wrapped layout fits the height. The second steps down 1 px at a time
 * until no line is wider than the width. The measured text is what is displayed, after any
 * TransformationMethod. Fitting reruns on size change, text change, setText and setTextSize;
 * setTextSize also records the new base.
 */
package com.mivevia.statusplayback.content;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivevia.TextEmojiLabel;
import com.mivevia.emoji.EmojiSpanner;

public class StatusTextView extends TextEmojiLabel {
   private float baseTextSize;

   public StatusTextView(Context context) {
      super(context);
   }

   public StatusTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public StatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   private void fitText() {
      if (this.baseTextSize == 0.0F) {
         this.baseTextSize = this.getPaint().getTextSize();
      }

      int width = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
      int height = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
      if (width > 0 && height > 0) {
         CharSequence text = this.getText();
         TransformationMethod transformationMethod = this.getTransformationMethod();
         // Measuring the transformed text, such as all-caps output, keeps the fit in line with
         // what is drawn.
         if (transformationMethod != null) {
            text = transformationMethod.getTransformation(text, this);
         }

         float high = this.baseTextSize;
         float size = this.baseTextSize;
         TextPaint paint = new TextPaint(this.getPaint());
         float low = 2.0F;

         // Binary search for the largest size up to the base size whose layout fits the height.
         while(true) {
            // The same search as in StatusEditText: low is the best fitting size, starting at 2,
            // high is the base or the smallest failing size, and the search stops when they are
            // within 2 px.
            if (!(high - low > 2.0F)) {
               size = low;
               break;
            }

            paint.setTextSize(size);
            EmojiSpanner.updateSpans(text, paint);
            if ((new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true)).getHeight() <= height) {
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

         paint.setTextSize(size);

         // Then shrink further until no single line is wider than the view.
         while(paint.getTextSize() > 2.0F) {
            EmojiSpanner.updateSpans(text, paint);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            if (layout.getHeight() <= height) {
               boolean fitsWidth = true;
               int lineCount = layout.getLineCount();

               for(int line = 0; line < lineCount; ++line) {
                  if (layout.getLineMax(line) > width) {
                     fitsWidth = false;
                  }
               }

               if (fitsWidth) {
                  break;
               }
            }

            paint.setTextSize(paint.getTextSize() - 1.0F);
         }

         // Unit 0 is pixels; calling super avoids resetting baseTextSize and refitting.
         super.setTextSize(0, paint.getTextSize());
      }

   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (w != oldw || h != oldh) {
         this.fitText();
      }

   }

   @Override
   protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
      super.onTextChanged(text, start, lengthBefore, lengthAfter);
      this.fitText();
   }

   @Override
   public void setText(CharSequence text, TextView.BufferType type) {
      super.setText(text, type);
      this.fitText();
   }

   @Override
   public void setTextSize(int unit, float size) {
      super.setTextSize(unit, size);
      this.baseTextSize = this.getPaint().getTextSize();
      this.fitText();
   }
}
