/*
 * Builds and opens the medialib.db SQLite file at schema version 1 from the ordered schemas list.
 * onCreate runs each step's createTable in array order, while onUpgrade drops every table in that
 * order and recreates them, losing all rows. onOpen enables foreign-key enforcement for writable
 * connections.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class MediaLibraryDbHelper extends SQLiteOpenHelper
{
  /**
   * Referenced tables come before the tables that refer to them: Artist before Album, Album before
   * Recomendation, Artist before ArtistRecommendation.
   */
  private static final SchemaStep[] schemas = { new ArtistSchema(), new AlbumSchema(), new GenreSchema(), new FormatSchema(), new TrackTable(), new PlaylistSchema(), new AlbumRecommendationSchema(), new FolderFilterSchema(), new ArtistRecommendationSchema(), new AlbumDownloadListSchema(), new GenreDownloadListSchema() };
  private boolean needsRebuild = false;
  
  public MediaLibraryDbHelper(Context context)
  {
    super(context, "medialib.db", null, 1);
    needsRebuild = false;
  }
  
  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    for (int i=0; i < schemas.length; i++)
      schemas[i].createTable(database);
  }
  
  @Override
  public final void onOpen(SQLiteDatabase database)
  {
    super.onOpen(database);
    if (needsRebuild)
      onUpgrade(database, 1, 1);
    // SQLite enforces foreign keys per connection only when asked, so without this the declared
    // cascades would not fire.
    if (!database.isReadOnly())
      database.execSQL("PRAGMA foreign_keys=ON;");
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    Log.w("@ MediaLibrary", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    for (int i=0; i < schemas.length; i++)
      schemas[i].dropTable(database);
    onCreate(database);
  }
}
