package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * A Playlist DB schema object, which holds the table metadata. Used
 * within MediaLibraryDbHelper for generating the schema for the SQLite database
 * which holds our Library data.
 *
 */
public final class PlaylistSchema
  implements SchemaStep
{
  @Override
  public final void createTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE Playlist( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, date_added INTEGER, date_modified INTEGER, path TEXT UNIQUE NOT NULL );");
    // Membership rows have no foreign key constraint, so deleting a playlist or a track leaves its
    // Playlist_set rows behind.
    database.execSQL("CREATE TABLE Playlist_set(_id INTEGER PRIMARY KEY AUTOINCREMENT, _playlist_id_fk INTEGER NOT NULL, _track_id_fk INTEGER NOT NULL );");
  }
  
  @Override
  public final void dropTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE IF EXISTS Playlist");
    // The membership table has to be dropped along with Playlist because it is created alongside
    // it.
    database.execSQL("DROP TABLE IF EXISTS Playlist_set");
  }
}
