/*
 * Returns a message's payment transaction id, or only while its payment info says the id is still
 * needed.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

/**
 * Finds the payment transaction id a payment message waits for.
 */
public final class ThumbnailLoader {
   private static final ThumbnailLoader instance = new ThumbnailLoader();

   public static ThumbnailLoader getInstance() {
      return instance;
   }

   /** The transaction id of the message; with pendingOnly only while it still waits for one. */
   public String getTransactionId(Message2 m, boolean pendingOnly) {
      // With pendingOnly and no paymentInfo the result is null; without pendingOnly the stored id
      // comes back as it is, null included.
      if (pendingOnly && (m.paymentInfo == null || !m.paymentInfo.needsTransactionId)) {
         return null;
      }
      return m.paymentTransactionId;
   }
}
