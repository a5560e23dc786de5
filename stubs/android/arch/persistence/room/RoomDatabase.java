/*
 * Stand-in for Room's runtime RoomDatabase (android.arch.persistence.room:runtime is not served):
 * the members the app's DAOs call, over a SupportSQLiteDatabase (db-framework opens it on the
 * app's SQLite file).
 */
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;

public class RoomDatabase {
    protected final SupportSQLiteDatabase db;

    public RoomDatabase(SupportSQLiteDatabase db) {
        this.db = db;
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * No main-thread check here, unlike Room, which throws there unless main-thread queries are
     * allowed.
     */
    public Cursor query(SupportSQLiteQuery query) {
        return db.query(query);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return db.compileStatement(sql);
    }
}
