/*
 * Creates and drops the Artist table, where names are unique regardless of letter case, so Live
 * and LIVE cannot both exist; remote ids are optional but unique.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class ArtistSchema implements SchemaStep {
    @Override
    public final void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE Artist( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL COLLATE NOCASE, remote_id TEXT UNIQUE );");
    }

    @Override
    public final void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS Artist");
    }
}
