/*
 * Creates and drops PTMGenreDownloadList; unlike the album list its genre_id may be null, while
 * download_order is required and each non-null remote_id unique.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class GenreDownloadListSchema
  implements SchemaStep
{
  @Override
  public final void createTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE PTMGenreDownloadList( _id INTEGER PRIMARY KEY AUTOINCREMENT, genre_id INTEGER, download_order INTEGER NOT NULL, remote_id TEXT UNIQUE );");
  }
  
  @Override
  public final void dropTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE IF EXISTS PTMGenreDownloadList");
  }
}
