package com.mivevia.statusplayback.content;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A press on the page holds it: playback pauses, and where and when the press began is kept for
 * the click that ends it. A press taken over by a parent (a cancel) lets playback go on.
 */
public final class RendererTouchListener implements View.OnTouchListener {
   private final StatusContentRenderer renderer;
   private final PointF downPoint;
   private final AtomicLong downTimestamp;

   public RendererTouchListener(StatusContentRenderer renderer, PointF downPoint, AtomicLong downTimestamp) {
      this.renderer = renderer;
      this.downPoint = downPoint;
      this.downTimestamp = downTimestamp;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
         this.downPoint.set(event.getX(), event.getY());
         this.downTimestamp.set(event.getEventTime());
         this.renderer.held = true;
         this.renderer.pause();
      } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
         this.renderer.resume();
      }
      return false;
   }
}
