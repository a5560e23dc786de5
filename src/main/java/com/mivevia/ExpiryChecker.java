/*
 * Computes an expiry date, optionally staggered by the digits of me.number from JidRegistry, and
 * answers whether that date or a later limit has passed. One lazily created singleton holds two
 * pieces of mutable state: the sticky expired flag and cachedDate, which ExpiryReceiver clears
 * before calling checkBuildAge again.
 */
package com.mivevia;

import android.os.Build;
import android.text.TextUtils;

import com.mivevia.config.FeatureFlags;
import com.mivevia.core.ExpiryConfig;
import com.lanvedor.util.Log;

import java.util.Date;

public class ExpiryChecker {
   public Date cachedDate;
   /**
    * Volatile so the double-checked locking in getInstance hands other threads a fully built
    * instance.
    */
   private static volatile ExpiryChecker instance;
   private final JidRegistry timeSource;
   public final ExpiryConfig config;
   public boolean expired;

   private ExpiryChecker(JidRegistry timeSource, ExpiryConfig config) {
      this.timeSource = timeSource;
      this.config = config;
   }

   public static ExpiryChecker getInstance() {
      if(instance == null) {
         synchronized(ExpiryChecker.class) {
            if(instance == null) {
               instance = new ExpiryChecker(JidRegistry.getInstance(), ExpiryConfig.getInstance());
            }
         }
      }

      return instance;
   }

   public static boolean isChromiumBuild() {
      return "chromium".equals(Build.MANUFACTURER) && "chromium".equals(Build.BRAND);
   }

   /**
    * While cachedDate is set, returns true without reading the clock. Otherwise a clock before the
    * fixed 1515446850866 ms instant caches now and returns true. A later clock returns true, and
    * caches, only when now is past getExpiryDate plus 31536000000 ms. A false result leaves
    * cachedDate null, so the next call checks again.
    */
   public final boolean checkBuildAge() {
      boolean result = true;
      if(this.cachedDate == null) {
         Date now = new Date();
         if(now.before(new Date(1515446850866L))) {
            this.cachedDate = now;
         } else {
            result = now.after(new Date(this.getExpiryDate().getTime() + 31536000000L));
            if(result) {
               this.cachedDate = now;
            }
         }
      }

      return result;
   }

   /**
    * Once true, the flag is never reset, so later calls skip the date comparison for the life of
    * the singleton.
    */
   public final boolean isExpired() {
      boolean result;
      if(this.expired) {
         result = true;
      } else {
         this.expired = (new Date()).after(this.getExpiryDate());
         result = this.expired;
      }

      return result;
   }

   public final Date getExpiryDate() {
      Me me = this.timeSource.me;
      int bucket = -1;
      if (me != null) {
         try {
            if(!TextUtils.isEmpty(me.number)) {
               // Long.valueOf throws NumberFormatException on non-digit or out-of-range text,
               // which is caught below. A negative number gives a negative remainder, which the
               // check below maps to no shift. Example: "100" gives 100 % 14 = 2.
               bucket = (int)(Long.valueOf(me.number) % 14L);
            }
         } catch (NumberFormatException e) {
            Log.w("number format not valid: " + me.number);
         }
      }

      // When enabled, the expiry day is shifted by -6..+7 days depending on the number
      long offsetDays = bucket - 6;
      if(!FeatureFlags.isExpiryStaggered() || bucket < 0 || bucket > 13) {
         offsetDays = 0L;
      }

      // The date is the base constant plus 457 days plus the offset, in milliseconds. With bucket
      // 2 the offset is 2 - 6 = -4, so 453 days are added.
      return new Date((offsetDays + 457L) * 86400000L + 10573301258649L);
   }
}
