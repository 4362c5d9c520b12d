/*
 * Creates and drops the FolderFilter table; each path is required and unique, compared
 * case-sensitively because no collation is given, unlike artist and genre names.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class FolderFilterSchema implements SchemaStep {
    @Override
    public final void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE FolderFilter( _id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE NOT NULL );");
    }

    @Override
    public final void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS FolderFilter");
    }
}
