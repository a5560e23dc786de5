package com.mivevia.camera;

public final class LongPressCheckRunnable implements Runnable {
   private final TouchHost owner;

   public LongPressCheckRunnable(TouchHost owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      TouchHost host = this.owner;
      // Tells whether the press lasted longer than a second
      host.outer.onPressEnd(System.currentTimeMillis() - host.outer.pressStartTime > 1000L);
   }
}
