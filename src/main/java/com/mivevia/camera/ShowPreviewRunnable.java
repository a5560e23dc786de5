package com.mivevia.camera;

import android.arch.persistence.a.c;

public final class ShowPreviewRunnable implements Runnable {
   private final ResetHost owner;

   public ShowPreviewRunnable(ResetHost owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // This only reveals the view and never hides it.
      this.owner.outer.findView(c.c_2.rT).setVisibility(android.view.View.VISIBLE);
   }
}
