/*
 * Creates and drops the Format table; names are required and unique under the default
 * case-sensitive comparison, so mp3 and MP3 are distinct rows.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class FormatSchema
  implements SchemaStep
{
  @Override
  public final void createTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE Format( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL );");
  }
  
  @Override
  public final void dropTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE IF EXISTS Format");
  }
}
