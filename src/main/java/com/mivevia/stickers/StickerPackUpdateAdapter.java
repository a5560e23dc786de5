/*
 * Binds a StickerPack to the UPDATE OR ABORT statement that StickerPackDao.updatePack runs through
 * handle. The row is matched by the pack's id, and all eight mapped columns are overwritten.
 */
package com.mivevia.stickers;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

final class StickerPackUpdateAdapter extends EntityDeletionOrUpdateAdapter<StickerPack> {
    final StickerPackDao dao;

    StickerPackUpdateAdapter(StickerPackDao stickerPackDao, RoomDatabase database) {
        super(database);
        this.dao = stickerPackDao;
    }

    @Override
    public final String createQuery() {
        // Nine placeholders: eight SET values and the id in the WHERE clause. id is written back
        // to its own value, so the key does not change. OR ABORT makes a constraint violation
        // abort the statement with an error.
        return "UPDATE OR ABORT `sticker_packs` SET `id` = ?,`name` = ?,`publisher` = ?,`description` = ?,`size` = ?,`downloaded` = ?,`tray-image-id` = ?,`preview-main-image-id` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, StickerPack stickerPack) {
        if (stickerPack.id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, stickerPack.id);
        }
        if (stickerPack.name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, stickerPack.name);
        }
        if (stickerPack.publisher == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, stickerPack.publisher);
        }
        if (stickerPack.description == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, stickerPack.description);
        }
        statement.bindLong(5, stickerPack.size);
        // Stored as 1 or 0, the same encoding the insertion adapter writes.
        statement.bindLong(6, stickerPack.downloaded ? 1 : 0);
        if (stickerPack.trayImageId == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, stickerPack.trayImageId);
        }
        if (stickerPack.previewMainImageId == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, stickerPack.previewMainImageId);
        }
        // Parameter 9 selects the row. A null id binds NULL, and `id` = NULL matches no row in
        // SQL, so nothing is updated and updatePack returns 0.
        if (stickerPack.id == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, stickerPack.id);
        }
    }
}
