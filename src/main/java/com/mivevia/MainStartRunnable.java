/*
 * Runnable that, when run, asks PluralIds to show dialog id 104 on the held Main.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

public final class MainStartRunnable implements Runnable {
   private final Main main;

   public MainStartRunnable(Main main) {
      this.main = main;
   }

   @Override
   public final void run() {
      PluralIds.showDialog(this.main, 104);
   }
}
