/*
 * Creates and drops ArtistRecommendation, whose rows reference Artist.remote_id with cascading
 * delete and update, so deleting an artist removes its recommendations once foreign keys are on;
 * artist_id carries no constraint.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class ArtistRecommendationSchema implements SchemaStep {
    @Override
    public final void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE ArtistRecommendation( _id INTEGER PRIMARY KEY AUTOINCREMENT, artist_id INTEGER, date_modified INTEGER, remote_id_fk TEXT UNIQUE NOT NULL, FOREIGN KEY(remote_id_fk) REFERENCES Artist(remote_id) ON DELETE CASCADE ON UPDATE CASCADE );");
    }

    @Override
    public final void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS ArtistRecommendation");
    }
}
