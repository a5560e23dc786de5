/*
 * Stores one reference count per file path in media_refs. addReferences raises an existing count
 * or inserts a new row, and removeReference reports the stored count. Both read through the shared
 * getReferences.
 */
package com.mivevia.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * How many messages use each media file (media_refs), so a file shared by several messages is
 * deleted with the last of them.
 */
public final class MediaIndexer {
   private static final MediaIndexer instance = new MediaIndexer();

   public static MediaIndexer getInstance() {
      return instance;
   }

   public void addReferences(String path, int count) {
      android.database.sqlite.SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      // The update runs first. If the path has a row, its count rises by count. If not, the update
      // changes nothing, the read below gives 0, and a row starting at count is inserted. Example:
      // a first call with 1 inserts 1, and a second call makes it 2.
      db.execSQL("UPDATE media_refs SET ref_count=ref_count+? WHERE path=?", new Object[]{count, path});
      if (getReferences(path) == 0) {
         ContentValues values = new ContentValues(2);
         values.put("path", path);
         values.put("ref_count", count);
         db.insert("media_refs", null, values);
      }
   }

   /** The references the file has before this one is released; 0 when nothing else uses it. */
   public int removeReference(String path) {
      // Returns the stored count as it is; the count itself is not changed here.
      return getReferences(path);
   }

   private int getReferences(String path) {
      try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase()
              .rawQuery("SELECT ref_count FROM media_refs WHERE path=?", new String[]{path})) {
         // 0 when the path has no row.
         return c.moveToFirst() ? c.getInt(0) : 0;
      }
   }
}
