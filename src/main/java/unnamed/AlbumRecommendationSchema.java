/*
 * Creates and drops the Recomendation table, whose rows are keyed to an album by Album.remote_id,
 * which is required and unique here; with foreign keys on, deleting that album deletes its row.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class AlbumRecommendationSchema
  implements SchemaStep
{
  @Override
  public final void createTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE Recomendation( _id INTEGER PRIMARY KEY AUTOINCREMENT, date_modified INTEGER, remote_id_fk TEXT UNIQUE NOT NULL, FOREIGN KEY(remote_id_fk) REFERENCES Album(remote_id) ON DELETE CASCADE ON UPDATE CASCADE );");
  }
  
  @Override
  public final void dropTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE IF EXISTS Recomendation");
  }
}
