/*
 * Forwards a map of recipients' timestamps to ReceiptStore, which saves each value in the
 * played_device_timestamp column for the message's key. One shared instance is used.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.Map;

/**
 * The receipts of a media message's recipients for the media itself: when each one played it.
 */
public final class MediaReceiptStore {
   private static final MediaReceiptStore instance = new MediaReceiptStore();

   public static MediaReceiptStore getInstance() {
      return instance;
   }

   public void saveReceipts(Map<String, Long> receipts, Message2.MessageKey key) {
      ReceiptStore.getInstance().save(receipts, key, "played_device_timestamp");
   }
}
