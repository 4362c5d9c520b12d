/*
 * Creates and drops the PTMAlbumDownloadList table, an ordered list of album ids in which each
 * non-null remote_id may appear only once; dropping tolerates a missing table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class AlbumDownloadListSchema
  implements SchemaStep
{
  @Override
  public final void createTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE PTMAlbumDownloadList( _id INTEGER PRIMARY KEY AUTOINCREMENT, album_id INTEGER NOT NULL, download_order INTEGER NOT NULL, remote_id TEXT UNIQUE );");
  }
  
  @Override
  public final void dropTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE IF EXISTS PTMAlbumDownloadList");
  }
}
