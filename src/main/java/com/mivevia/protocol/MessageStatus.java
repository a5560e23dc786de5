/*
 * rank doubles each status but puts 13 at 15, between 7 (14) and 8 (16). So compare(13, 5) is
 * positive and compare(13, 8) is negative.
 */
package com.mivevia.protocol;

/**
 * Orders a message's statuses, so that a status only moves forward: a sent message goes 0, 1, 2,
 * 3, 4 (the server has it), 5 (delivered), 13 (read), 8 (played); a played message has been read.
 */
public final class MessageStatus {
   private MessageStatus() {
   }

   private static int rank(int status) {
      return status == 13 ? 15 : status * 2;
   }

   /** Below zero when a comes before b, zero when they are the same, above zero after. */
   public static int compare(int a, int b) {
      return Integer.compare(rank(a), rank(b));
   }
}
