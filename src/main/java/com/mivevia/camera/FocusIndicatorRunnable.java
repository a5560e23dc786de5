/*
 * Places and shows the focus ring at a touched point, given as offsets from the focusCenter view,
 * and cancels any pending hide so the ring stays visible.
 */
package com.mivevia.camera;

import android.arch.persistence.a.c;
import android.graphics.RectF;

public final class FocusIndicatorRunnable implements Runnable {
   private final ViewHost owner;
   private final float offsetX;
   private final float offsetY;

   public FocusIndicatorRunnable(ViewHost owner, float offsetX, float offsetY) {
      this.owner = owner;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   @Override
   public final void run() {
      ViewHost host = this.owner;
      float x = this.offsetX;
      float y = this.offsetY;
      FocusRingView focusRing = host.outer.focusRing;
      x += host.outer.focusCenter.getLeft();
      y += host.outer.focusCenter.getTop();
      // With a size of 40 and a point of (100, 200), the ring spans (80, 180) to (120, 220).
      float size = focusRing.getContext().getResources().getDimension(c.ac);
      // Centre the ring on the touched point
      focusRing.rect = new RectF(x - size / 2.0F, y - size / 2.0F, x + size / 2.0F, y + size / 2.0F);
      // ShowFocusRunnable later sets flag to the focus result.
      focusRing.flag = null;
      focusRing.setVisibility(android.view.View.VISIBLE);
      focusRing.invalidate();
      focusRing.removeCallbacks(focusRing.hideRunnable);
   }
}
