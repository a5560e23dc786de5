/*
 * Custom view that draws a row of rounded segments for a series of items. Segments before position
 * are drawn fully filled and segments after it unfilled. The segment at position is filled by a
 * percentage taken from the progress field. When a ProgressProvider is set, onDraw polls it on
 * every pass and invalidates itself, so the fill animates until the provider is cleared. Positions
 * marked through markWatched switch to a second colour pair until clearWatched is called.
 */
package com.mivevia.statusplayback;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class StatusPlaybackProgressView extends View {
   /**
    * Number of segments; while it is zero, onDraw draws nothing.
    */
   private int count;
   private final RectF segmentRect;
   /**
    * Indexes drawn with the alternate colour pair; markWatched adds to this set and only
    * clearWatched empties it.
    */
   private final Set<Integer> watchedPositions;
   private final Paint paint;
   /**
    * Fill percentage of the segment at position. It is reset to zero when position changes and
    * overwritten from the provider on each draw.
    */
   private float progress;
   private int position;
   private ProgressProvider progressProvider;

   public StatusPlaybackProgressView(Context context) {
      super(context);
      this.watchedPositions = new HashSet();
      this.segmentRect = new RectF();
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded segment ends.
      this.paint = new Paint(1);
   }

   public StatusPlaybackProgressView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.watchedPositions = new HashSet();
      this.segmentRect = new RectF();
      this.paint = new Paint(1);
   }

   public StatusPlaybackProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.watchedPositions = new HashSet();
      this.segmentRect = new RectF();
      this.paint = new Paint(1);
   }

   @TargetApi(21)
   public StatusPlaybackProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.watchedPositions = new HashSet();
      this.segmentRect = new RectF();
      this.paint = new Paint(1);
   }

   // Marked positions are drawn in red, the others in white; unfilled parts are translucent.
   private int segmentColor(int index, boolean filled) {
      return this.watchedPositions.contains(index) ? (filled ? -376511 : 1727676737) : (filled ? -1 : 1728053247);
   }

   public final void clearWatched() {
      this.watchedPositions.clear();
   }

   public final void markWatched(int index) {
      this.watchedPositions.add(index);
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (this.count != 0) {
         int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
         int height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
         int maxGap = 2 * height;
         // The gap is capped at twice the height and at half of one segment's share. For example,
         // width 300, height 4 and count 5 give maxGap 8 against 30, so the gap is 8 and each
         // segment is (300 - 4*8)/5 = 53.6.
         float gap = Math.min((float)maxGap, width * 1.0F / this.count / 2.0F);
         float segmentWidth = (width - (this.count - 1) * gap) * 1.0F / this.count;
         this.paint.setStrokeCap(Paint.Cap.ROUND);
         this.paint.setStyle(Paint.Style.FILL);
         // Moving the origin past the padding lets every segment rect start at x 0 and y 0.
         canvas.translate((float)this.getPaddingLeft(), (float)this.getPaddingTop());
         float left = 0.0F;

         for(int index = 0; index < this.count; ++index) {
            if (index == this.position) {
               ProgressProvider provider = this.progressProvider;
               if (provider != null) {
                  this.progress = provider.getProgress();
               }

               // Progress is a percentage of the current segment.
               float filledWidth = this.progress * segmentWidth / 100.0F;
               // The full unfilled track is drawn first and the filled part is painted over it
               // from the same left edge.
               this.paint.setColor(this.segmentColor(index, false));
               this.segmentRect.set(left, 0.0F, left + segmentWidth, (float)height);
               canvas.drawRoundRect(this.segmentRect, (float)height / 2.0F, (float)height / 2.0F, this.paint);
               this.paint.setColor(this.segmentColor(index, true));
               this.segmentRect.set(left, 0.0F, filledWidth + left, (float)height);
               canvas.drawRoundRect(this.segmentRect, (float)height / 2.0F, (float)height / 2.0F, this.paint);
            } else {
               // Earlier segments count as complete and are drawn filled; later ones are drawn
               // unfilled.
               if (index < this.position) {
                  this.paint.setColor(this.segmentColor(index, true));
               } else {
                  this.paint.setColor(this.segmentColor(index, false));
               }

               this.segmentRect.set(left, 0.0F, left + segmentWidth, (float)height);
               canvas.drawRoundRect(this.segmentRect, (float)height / 2.0F, (float)height / 2.0F, this.paint);
            }

            // Each segment starts one segment width plus one gap after the previous one.
            left += segmentWidth + gap;
         }

         // Keep redrawing while a provider supplies live progress.
         if (this.progressProvider != null) {
            // Invalidating inside onDraw schedules another frame, so the view keeps redrawing each
            // frame until the provider is set to null.
            this.invalidate();
         }

      }
   }

   public void setCount(int count) {
      this.count = count;
      this.invalidate();
   }

   public void setPosition(int position) {
      // Only a real change resets progress, so repeated calls with the same index keep the partial
      // fill.
      if (this.position != position) {
         this.position = position;
         this.progress = 0.0F;
         this.invalidate();
      }

   }

   /**
    * Passing null ends the redraw loop, and progress keeps the last polled value.
    */
   public void setProgressProvider(ProgressProvider progressProvider) {
      this.progressProvider = progressProvider;
      this.invalidate();
   }

   /**
    * Polled once per draw for the current segment's fill, on the same 0 to 100 scale as progress.
    */
   public interface ProgressProvider {
      float getProgress();
   }

   public ProgressProvider getProgressProvider() {
      return this.progressProvider;
   }
}
