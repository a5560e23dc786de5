/*
 * Binds a StickerPack to the INSERT OR REPLACE statement used by StickerPackDao.insertAdapter. In
 * SQLite, OR REPLACE deletes any existing row that violates a uniqueness constraint and then
 * inserts the new row.
 */
package com.mivevia.stickers;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

final class StickerPackInsertionAdapter extends EntityInsertionAdapter<StickerPack> {
    final StickerPackDao dao;

    StickerPackInsertionAdapter(StickerPackDao stickerPackDao, RoomDatabase database) {
        super(database);
        this.dao = stickerPackDao;
    }

    @Override
    public final String createQuery() {
        // Column names are quoted with backticks because some contain hyphens. Placeholder
        // positions 1 to 8 must match the bind indexes below.
        return "INSERT OR REPLACE INTO `sticker_packs`(`id`,`name`,`publisher`,`description`,`size`,`downloaded`,`tray-image-id`,`preview-main-image-id`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, StickerPack stickerPack) {
        // Each nullable string field is bound as SQL NULL instead of passing null to bindString.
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
        // The boolean is stored as 1 or 0, which the downloaded = 1 filter in getDownloadedPacks
        // relies on.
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
    }
}
