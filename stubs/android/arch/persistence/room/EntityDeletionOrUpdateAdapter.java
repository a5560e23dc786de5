/*
 * Stand-in for Room's runtime EntityDeletionOrUpdateAdapter: binds one entity into the subclass's
 * UPDATE or DELETE statement and returns the rows it changed.
 */
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteStatement;

public abstract class EntityDeletionOrUpdateAdapter<T> {
    private final RoomDatabase database;

    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public abstract void bind(SupportSQLiteStatement statement, T entity);

    public final int handle(T entity) {
        // A new statement each call, unlike Room, which reuses one compiled statement.
        SupportSQLiteStatement statement = database.compileStatement(createQuery());
        bind(statement, entity);
        return statement.executeUpdateDelete();
    }
}
