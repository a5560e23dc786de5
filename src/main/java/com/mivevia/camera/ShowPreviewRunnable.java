package com.mivevia.camera;

import android.arch.persistence.a.c;

public final class ShowPreviewRunnable implements Runnable {
   private final ResetHost owner;

   public ShowPreviewRunnable(ResetHost owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // 0 is View.VISIBLE, so this only reveals the view and never hides it.
      this.owner.outer.findView(c.c_2.rT).setVisibility(0);
   }
}
