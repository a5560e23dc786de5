/*
 * Lazily starts one HandlerThread named "msgstore" and hands out a Handler on its looper. Posted
 * work runs in the order it was posted.
 */
package com.mivevia.data;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The message store's background thread: writes that callers don't wait for run there in order.
 */
public final class DataThread {
   public static final DataThread INSTANCE = new DataThread();

   private Handler handler;

   /**
    * Synchronized so that concurrent first calls start only one thread; the thread is never quit
    * here.
    */
   public synchronized Handler getHandler() {
      if (this.handler == null) {
         HandlerThread thread = new HandlerThread("msgstore");
         thread.start();
         this.handler = new Handler(thread.getLooper());
      }
      return this.handler;
   }
}
