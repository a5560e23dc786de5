/*
 * Opens the app's single SQLite database by fixed name and version and defines its schema. Each
 * activity builds its own instance and calls getReadableDatabase, which runs onCreate when the
 * database file does not exist yet and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onCreate creates five tables and seeds the TextSettings row from which the
 * screens read their colors.
 */
package aegean.secretnotepad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseActivity extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, and onUpgrade
     * drops every table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "SecretDiary";

    public DatabaseActivity(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * Runs only when the database is first created. The seeded TextSettings row has _id 1, and its
     * color columns are decimal strings that the activities pass to Integer.parseInt, so they must
     * stay parseable integers.
     */
    @Override
    public void onCreate(SQLiteDatabase dbKey){
        // LoginActivity reads the password from the row with _id 1 of this table.
        dbKey.execSQL("CREATE TABLE PasswordSettings(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "password TEXT," +
                "recoveryPassword TEXT," +
                "active INTEGER DEFAULT 0," +
                "remember INTEGER DEFAULT 0)");

        dbKey.execSQL("CREATE TABLE TextSettings(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "textSize TEXT," +
                "textColor TEXT," +
                "textBackground TEXT," +
                "textFamily TEXT," +
                "column1 TEXT," +
                "column2 TEXT," +
                "column3 TEXT," +
                "column4 TEXT," +
                "column5 TEXT)");

        // The date column holds the dash-separated text that CustomAdapter splits for display, and
        // real_date is the column ListDiaryActivity sorts by.
        dbKey.execSQL("CREATE TABLE DiaryDays(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "message TEXT," +
                "title TEXT," +
                "date TEXT," +
                "real_date DATE," +
                "priority INTEGER DEFAULT 3," +
                // varsayılan olarak deger 3
                "column1 TEXT," +
                "column2 TEXT," +
                "column3 TEXT," +
                "column4 INTEGER," +
                "column5 DATE)");

        dbKey.execSQL("CREATE TABLE users(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "name TEXT," +
                "email TEXT," +
                "phone TEXT," +
                "column1 TEXT," +
                "column2 TEXT," +
                "column3 TEXT," +
                "column4 INTEGER," +
                "column5 DATE)");

        dbKey.execSQL("CREATE TABLE table1(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "column1 TEXT," +
                "column2 TEXT," +
                "column3 TEXT," +
                "column4 INTEGER," +
                "column5 DATE)");

        // Varsayilan yazi ayarlari
        dbKey.execSQL("INSERT INTO TextSettings VALUES(1,'18','-1','-16777216','Arial','0','','','','')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase dbKey, int oldVersion, int newVersion){
        // All tables are dropped, including notes and passwords, before onCreate rebuilds them, so
        // any version change erases every stored note.
        dbKey.execSQL("DROP TABLE IF EXISTS PasswordSettings");
        dbKey.execSQL("DROP TABLE IF EXISTS TextSettings");
        dbKey.execSQL("DROP TABLE IF EXISTS DiaryDays");
        dbKey.execSQL("DROP TABLE IF EXISTS users");
        dbKey.execSQL("DROP TABLE IF EXISTS table1");
        onCreate(dbKey);
    }
}
