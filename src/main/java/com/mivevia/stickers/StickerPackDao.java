/*
 * Data access for the sticker_packs table. updatePack writes one pack through the update adapter
 * inside a transaction. getAllPacks and getDownloadedPacks run a query and map each row to a new
 * StickerPack. Inserts go through the public insertAdapter, which uses INSERT OR REPLACE. Only
 * eight columns are mapped, so the other fields keep their defaults: status 0, order 0,
 * previewImageIds null and an empty stickers list.
 */
package com.mivevia.stickers;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class StickerPackDao {

    public final RoomDatabase database;

    /**
     * There is no insert method here; callers insert through this adapter directly.
     */
    public final EntityInsertionAdapter<StickerPack> insertAdapter;

    final EntityDeletionOrUpdateAdapter<StickerPack> updateAdapter;

    public StickerPackDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new StickerPackInsertionAdapter(this, this.database);
        this.updateAdapter = new StickerPackUpdateAdapter(this, this.database);
    }

    /**
     * Returns the number of rows handle reports as updated, which is 0 when no row has the pack's
     * id. The transaction is marked successful only after handle returns; if handle throws,
     * endTransaction in finally ends it without that mark.
     */
    public final int updatePack(StickerPack stickerPack) {
        this.database.beginTransaction();
        try {
            int a = this.updateAdapter.handle(stickerPack);
            this.database.setTransactionSuccessful();
            return a;
        } finally {
            this.database.endTransaction();
        }
    }

    public final List<StickerPack> getAllPacks() {
        // Zero bind arguments; the acquired query is handed back through release in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sticker_packs", 0);
        Cursor cursor = this.database.query(query);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, so a
            // schema without one of these names fails here before any row is read.
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int nameColumn = cursor.getColumnIndexOrThrow("name");
            int publisherColumn = cursor.getColumnIndexOrThrow("publisher");
            int descriptionColumn = cursor.getColumnIndexOrThrow("description");
            int sizeColumn = cursor.getColumnIndexOrThrow("size");
            int downloadedColumn = cursor.getColumnIndexOrThrow("downloaded");
            int trayImageIdColumn = cursor.getColumnIndexOrThrow("tray-image-id");
            int previewMainImageIdColumn = cursor.getColumnIndexOrThrow("preview-main-image-id");
            List<StickerPack> packs = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                StickerPack stickerPack = new StickerPack();
                stickerPack.id = cursor.getString(idColumn);
                stickerPack.name = cursor.getString(nameColumn);
                stickerPack.publisher = cursor.getString(publisherColumn);
                stickerPack.description = cursor.getString(descriptionColumn);
                stickerPack.size = cursor.getLong(sizeColumn);
                // downloaded is stored as an integer; any non-zero value reads as true.
                stickerPack.downloaded = cursor.getInt(downloadedColumn) != 0;
                stickerPack.trayImageId = cursor.getString(trayImageIdColumn);
                stickerPack.previewMainImageId = cursor.getString(previewMainImageIdColumn);
                packs.add(stickerPack);
            }
            return packs;
        } finally {
            // The cursor is closed and the query released even when mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    public final List<StickerPack> getDownloadedPacks() {
        // Only rows whose downloaded value is exactly 1 match, which is the value the adapters
        // write for true. Row mapping is the same as in getAllPacks, so a column change must be
        // made in both.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sticker_packs WHERE downloaded = 1", 0);
        Cursor cursor = this.database.query(query);
        try {
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int nameColumn = cursor.getColumnIndexOrThrow("name");
            int publisherColumn = cursor.getColumnIndexOrThrow("publisher");
            int descriptionColumn = cursor.getColumnIndexOrThrow("description");
            int sizeColumn = cursor.getColumnIndexOrThrow("size");
            int downloadedColumn = cursor.getColumnIndexOrThrow("downloaded");
            int trayImageIdColumn = cursor.getColumnIndexOrThrow("tray-image-id");
            int previewMainImageIdColumn = cursor.getColumnIndexOrThrow("preview-main-image-id");
            List<StickerPack> packs = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                StickerPack stickerPack = new StickerPack();
                stickerPack.id = cursor.getString(idColumn);
                stickerPack.name = cursor.getString(nameColumn);
                stickerPack.publisher = cursor.getString(publisherColumn);
                stickerPack.description = cursor.getString(descriptionColumn);
                stickerPack.size = cursor.getLong(sizeColumn);
                stickerPack.downloaded = cursor.getInt(downloadedColumn) != 0;
                stickerPack.trayImageId = cursor.getString(trayImageIdColumn);
                stickerPack.previewMainImageId = cursor.getString(previewMainImageIdColumn);
                packs.add(stickerPack);
            }
            return packs;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
