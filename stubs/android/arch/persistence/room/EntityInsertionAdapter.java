/*
 * Stand-in for Room's runtime EntityInsertionAdapter: binds one entity into the subclass's
 * INSERT statement and runs it.
 */
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> {
    private final RoomDatabase database;

    public EntityInsertionAdapter(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public abstract void bind(SupportSQLiteStatement statement, T entity);

    public final long insert(T entity) {
        // Compiled anew each call, unlike Room, which reuses one shared statement.
        SupportSQLiteStatement statement = database.compileStatement(createQuery());
        bind(statement, entity);
        return statement.executeInsert();
    }
}
