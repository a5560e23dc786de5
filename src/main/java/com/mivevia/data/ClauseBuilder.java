/*
 * Static helpers that build SQL text shared by several queries; INSTANCE holds no state.
 */
package com.mivevia.data;

/**
 * Pieces of the store's SQL that several queries share.
 */
public final class ClauseBuilder {
   public static final ClauseBuilder INSTANCE = new ClauseBuilder();

   /** Ends the visibility filter; one-to-one chats and groups show the same rows. */
   public static void appendFilter(StringBuilder builder, boolean individual) {
      builder.append(' ');
   }

   /**
    * The rows of a delete job from the batch's reference row on: jid, deleted ids, categories
    * (twice), the reference row, and with skipPlaintextMessage the notice's row that stays.
    */
   public static String batchDeleteClause(boolean skipPlaintextMessage) {
      // This is the inverse of the visibility rule: it selects the rows a job hides. Placeholders
      // in order: jid, deleted id, starred id, categories twice, reference row, and the kept row
      // when skipPlaintextMessage, so 6 or 7 arguments. For example, with deleted id 100, starred
      // 50, categories "1","3" and reference 40, unstarred row 60 of type 1 matches, while starred
      // row 60 stays.
      return "key_remote_jid=? AND media_wa_type!=8 AND NOT IFNULL((messages._id>? OR (messages._id>? AND messages.starred=1)"
         + " OR (? IS NOT \"null\" AND ? NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0) AND _id>=?"
         + (skipPlaintextMessage ? " AND _id!=?" : "");
   }
}
