/*
 * Guards per-recipient delivery times with the object's monitor. getReceipts returns a copy, or
 * null when none were recorded, and markSaved clears changed.
 */
package com.mivevia.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The receipts a message has from its recipients, by the recipient's jid: the time each one
 * delivered it; changed until the store has saved them.
 */
public class ReceiptInfo {
   public boolean changed;
   private Map<String, Long> receipts;

   public synchronized Map<String, Long> getReceipts() {
      return this.receipts == null ? null : new HashMap<>(this.receipts);
   }

   public synchronized void markSaved() {
      this.changed = false;
   }
}
