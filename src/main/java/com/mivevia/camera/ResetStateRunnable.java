/*
 * Shows a toast through the owner's activity launcher, then closes the owner, so the toast is
 * requested before the screen closes.
 */
package com.mivevia.camera;

import android.arch.persistence.room.a_2;

public final class ResetStateRunnable implements Runnable {
   private final ResetHost owner;

   public ResetStateRunnable(ResetHost owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.outer.activityLauncher.showToast(a_2.bt, 1);
      this.owner.outer.close();
   }
}
