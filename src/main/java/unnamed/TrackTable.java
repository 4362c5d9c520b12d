/*
 * Creates and drops the SQLite Track table as one schema step.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class TrackTable implements SchemaStep {
    /**
     * A track row requires an album, name, path, duration, playback count, both modified and added
     * dates, fake and available_locally, while genre and format may be NULL. Deleting or
     * renumbering a referenced Album, Genre or Format row cascades to its tracks, though SQLite
     * enforces foreign keys only when they are enabled for the connection. UNIQUE(path,
     * _album_id_fk) lets one path appear under several albums but only once per album. remote_id
     * UNIQUE still allows many NULL rows.
     */
    @Override
    public final void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE Track( ");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("_album_id_fk INTEGER NOT NULL, ");
        sb.append("_genre_id_fk INTEGER, ");
        sb.append("_format_id_fk INTEGER, ");
        sb.append("name TEXT NOT NULL, ");
        sb.append("path TEXT NOT NULL, ");
        sb.append("number INTEGER, ");
        sb.append("year INTEGER, ");
        sb.append("duration INTEGER NOT NULL, ");
        sb.append("bitrate INTEGER, ");
        sb.append("sample_rate INTEGER, ");
        sb.append("channels TEXT, ");
        sb.append("playbacks INTEGER NOT NULL, ");
        sb.append("date_modified INTEGER NOT NULL, ");
        sb.append("date_added INTEGER NOT NULL, ");
        sb.append("date_last_played INTEGER, ");
        sb.append("rating INTEGER, ");
        sb.append("remote_id TEXT UNIQUE, ");
        sb.append("fake INTEGER NOT NULL, ");
        sb.append("available_locally INTEGER NOT NULL, ");
        sb.append("FOREIGN KEY(_album_id_fk) REFERENCES Album(_id)");
        sb.append(" ON DELETE CASCADE ON UPDATE CASCADE, ");
        sb.append("FOREIGN KEY(_genre_id_fk) REFERENCES Genre(_id)");
        sb.append(" ON DELETE CASCADE ON UPDATE CASCADE, ");
        sb.append("FOREIGN KEY(_format_id_fk) REFERENCES Format(_id)");
        sb.append(" ON DELETE CASCADE ON UPDATE CASCADE, ");
        sb.append("UNIQUE(path, _album_id_fk) );");
        db.execSQL(sb.toString());
    }

    /**
     * IF EXISTS makes the drop a no-op when the table is absent. createTable has no IF NOT EXISTS,
     * so it fails when the table already exists.
     */
    @Override
    public final void dropTable(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS Track");
    }

    public TrackTable() {
        super();
    }
}
