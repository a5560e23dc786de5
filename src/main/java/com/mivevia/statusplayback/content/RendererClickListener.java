/*
 * Measures how long the press lasted and passes that, with the press's x and the overlay width, to
 * StatusContentRenderer.onTap.
 */
package com.mivevia.statusplayback.content;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The click that ends a press on the page: a short tap skips, by the side it began on.
 */
public final class RendererClickListener implements View.OnClickListener {
   private final StatusContentRenderer renderer;
   private final AtomicLong downTimestamp;
   private final PointF downPoint;
   private final View touchOverlay;

   public RendererClickListener(StatusContentRenderer renderer, AtomicLong downTimestamp, PointF downPoint, View touchOverlay) {
      this.renderer = renderer;
      this.downTimestamp = downTimestamp;
      this.downPoint = downPoint;
      this.touchOverlay = touchOverlay;
   }

   @Override
   public final void onClick(View view) {
      // downTimestamp holds a MotionEvent time, which uses the uptimeMillis clock, so the
      // difference is the press length; the point and the time must be the objects
      // RendererTouchListener fills.
      this.renderer.onTap(this.downPoint.x, this.touchOverlay.getWidth(), SystemClock.uptimeMillis() - this.downTimestamp.get());
   }
}
