/*
 * On any broadcast, clears the checker's cachedDate so checkBuildAge reads the clock again.
 * Reports code 11 through ExpiryConfig when that check returns false.
 */
package com.mivevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExpiryReceiver extends BroadcastReceiver {
   final ExpiryChecker expiryChecker;

   ExpiryReceiver(ExpiryChecker expiryChecker) {
      this.expiryChecker = expiryChecker;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      expiryChecker.cachedDate = null;
      if(!expiryChecker.checkBuildAge()) {
         expiryChecker.config.report(11);
      }

   }
}
