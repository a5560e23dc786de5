package com.mivevia.data;

/**
 * Pieces of the store's SQL that several queries share.
 */
public final class ClauseBuilder {
   public static final ClauseBuilder INSTANCE = new ClauseBuilder();

   /**
    * Ends the visibility filter; in a one-to-one chat the group notices (status 6 with a group
    * action) are left out.
    */
   public static void appendFilter(StringBuilder builder, boolean individual) {
      builder.append(individual ? " AND NOT (status=6 AND media_size IN (1, 4, 5, 6, 7, 9, 11)) " : " ");
   }

   /**
    * The rows of a delete job from the batch's reference row on: jid, deleted ids, categories
    * (twice), the reference row, and with skipPlaintextMessage the notice's row that stays.
    */
   public static String batchDeleteClause(boolean skipPlaintextMessage) {
      return "key_remote_jid=? AND media_wa_type!=8 AND NOT IFNULL((messages._id>? OR (messages._id>? AND messages.starred=1)"
         + " OR (? IS NOT \"null\" AND ? NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0) AND _id>=?"
         + (skipPlaintextMessage ? " AND _id!=?" : "");
   }
}
