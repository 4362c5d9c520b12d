/*
 * Creates and drops the Genre table; names are unique case-insensitively, so Jazz and jazz
 * collide, and remote ids are optional but unique.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class GenreSchema
  implements SchemaStep
{
  @Override
  public final void createTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE Genre( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL COLLATE NOCASE, remote_id TEXT UNIQUE );");
  }
  
  @Override
  public final void dropTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE IF EXISTS Genre");
  }
}
