/*
 * Builds the text that search matches and fills the FTS3 index. rebuild clears messages_fts,
 * reinserts every text message with its row id as docid, and sets the fts_ready preference that
 * isReady reads. normalize folds case and accents for comparing text.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.text.Normalizer;
import java.util.Locale;

/**
 * The full-text index of messages (messages_fts): ready unless fts_ready was turned off.
 */
public final class FtsIndexer {
   private static final FtsIndexer instance = new FtsIndexer();

   public static FtsIndexer getInstance() {
      return instance;
   }

   public boolean isReady() {
      // Defaults to 1, so a missing preference counts as ready.
      return Preferences.getInstance().getInt("fts_ready", 1) == 1;
   }

   /** The text a message is found by: its text, or a media message's caption or name. */
   public String getIndexText(Message2 m) {
      // Only a plain text message (both types 0) is indexed by its body. Any other message falls
      // back to its caption, then its name, and the result may be null.
      if (m.mediaWaType == 0 && m.dataType == 0) {
         return m.getData();
      }
      return m.mediaCaption != null ? m.mediaCaption : m.mediaName;
   }

   /** Lower case, without accents: "Café" is found by "cafe". */
   public static String normalize(String text) {
      // NFD splits "é" into "e" plus a combining accent, which \p{M} strips. Locale.ROOT keeps
      // lower-casing independent of the device language.
      return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
   }

   /** Indexes every stored text message again and marks the index ready. */
   public void rebuild() {
      android.database.sqlite.SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      db.delete("messages_fts", null, null);
      // docid equals the message _id, so a match maps straight to its row. The "no message" row 1
      // is skipped.
      db.execSQL("INSERT INTO messages_fts(docid, content) SELECT _id, data FROM messages WHERE media_wa_type=0 AND data IS NOT NULL AND _id!=1");
      Preferences.getInstance().putInt("fts_ready", 1);
   }
}
