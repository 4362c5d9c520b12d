/*
 * Creates and drops the Album table. Names compare case-insensitively and must be unique per
 * artist, so Live and LIVE under one artist collide. Removing the artist cascades to its albums
 * when foreign keys are on, and remote ids are optional but unique.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class AlbumSchema
  implements SchemaStep
{
  @Override
  public final void createTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE Album( _id INTEGER PRIMARY KEY AUTOINCREMENT, _artist_id_fk INTEGER NOT NULL, name TEXT NOT NULL COLLATE NOCASE, cover_path TEXT, is_va INTEGER, remote_id TEXT UNIQUE, is_remote INTEGER  NOT NULL, has_local_tracks INTEGER NOT NULL, FOREIGN KEY(_artist_id_fk) REFERENCES Artist(_id) ON DELETE CASCADE ON UPDATE CASCADE, UNIQUE (_artist_id_fk, name) );");
  }
  
  @Override
  public final void dropTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE IF EXISTS Album");
  }
}
