/*
 * Extends the core library store with remote-id lookups, placeholder ("fake") tracks that make
 * remote albums show up in ordinary album queries, in-memory "more" albums with negative ids,
 * recommendation tables and replaceable download lists. Every query runs raw SQL on the inherited
 * db handle and closes its cursor in a finally block. Several methods increment the inherited
 * version counter when they change data. "More" albums are registered both in this class's own
 * maps and in the inherited album and artist collections, so they appear beside real albums, and
 * getAlbumKey maps each one back to the key it was created for.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class LibraryDatabase
    extends LibraryCore
{
    /**
     * When true, the constructor runs LibraryDatabaseTester on the new instance; those tests add
     * in-memory "more" albums and insert, then remove, a placeholder album.
     */
    protected static boolean runSelfTests = false;

    /**
     * Holds one "more" album per distinct key given to getOrCreateMoreAlbum, in creation order.
     */
    protected LinkedList albums2 = new LinkedList(); // in-memory "more" albums
    /**
     * Maps the caller's key, boxed as Long, to its "more" Album, so a repeated key returns the
     * album that already exists.
     */
    protected HashMap albumsById2 = new HashMap(); // the same, but indexed by their keys -> to avoid duplication
    /**
     * Reverse of albumsById2: maps a fake album id back to its key; getAlbumKey reads it.
     */
    protected HashMap remoteKeysById = new HashMap(); // for more albums -> map fake id's to their keys
    /**
     * Counts down by one per id handed out, so fake ids stay negative; each "more" album uses two
     * ids, one for the album and one for its artist.
     */
    protected long nextFakeId = -100;

    /**
     * The self-tests run right after super, so the inherited db and collections must be ready by
     * then.
     */
    public LibraryDatabase(Context context)
    {
        super(context);
        if (runSelfTests) {
            LibraryDatabaseTester.runTests(this);
        }
    }

    /**
     * Returns the _id of the genre whose remote_id matches, or null if none matches; when several
     * rows match, the loop keeps overwriting id, so the last row read wins.
     */
    public final Long getGenreIdByRemoteId(String remoteId)
    {
        Long id = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT _id FROM Genre WHERE remote_id = ?", new String[] { remoteId });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = new Long(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Same lookup for tracks: null when nothing matches, the last matching row when several do.
     */
    public final Long getTrackIdByRemoteId(String remoteId)
    {
        Long id = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT _id FROM Track WHERE remote_id = ?", new String[] { remoteId });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = new Long(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Same lookup for artists: null when nothing matches, the last matching row when several do.
     */
    public final Long getArtistIdByRemoteId(String remoteId)
    {
        Long id = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT _id FROM Artist WHERE remote_id = ?", new String[] { remoteId });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = new Long(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Unlike the three lookups above, this reads only the first matching album row.
     */
    public final Long getAlbumIdByRemoteId(String remoteId)
    {
        Long id = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT _id FROM Album WHERE remote_id = ?", new String[] { remoteId });
            if (cursor != null && cursor.moveToFirst()) {
                id = new Long(cursor.getLong(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Joins artist name, album name, album remote id and genre name with no separator; for example
     * "A", "B", "7" and "Rock" give "AB7Rock". A null name is appended as the text "null". The
     * result is used as the placeholder track's path.
     */
    private static String buildAlbumKey(Album album, Genre genre)
    {
        // very simple, very crude
        return new StringBuilder().append(album.artist.name).append(album.name).append(album.remoteId).append(genre.name).toString();
    }

    /**
     * Returns the new placeholder track's id, or null when a track with the album key as its path
     * already exists, or when the insert fails or throws.
     */
    public final Long insertFakeAlbum(Album album, Genre genre)
    {
        // inserts a fake track holding the given album, returns its track id or null

        Long currentTrackId = getTrackIdByPath(buildAlbumKey(album, genre));
        // A track that already has this key as its path means the album is already stored, so
        // nothing is inserted.
        if (currentTrackId != null) { // we may already have something in the db
            return null;
        }
        // The version is incremented before the insert, so it also rises when the insert fails.
        ++version;
        Track t = new Track();
        t.album = album;
        t.fake = 1;
        t.name = "fake"; // marker of a fake track
        t.path = buildAlbumKey(album, genre); // to allow for usual queries
        // The remote id is the decimal hashCode of the path with "1" appended; a hash of 12345
        // gives "123451", and a negative hash keeps its minus sign.
        t.remoteId = new StringBuilder().append(t.path.hashCode()).append("1").toString();
        t.channels = "1";
        t.genre = genre;
        t.dateAdded = new Date().getTime();
        Format f; // we need to connect to a format ...
        // Every track needs a format: the first known format is reused, otherwise a new, unsaved
        // Format named mp3 is attached.
        if (getFormats().size() > 0)
            f = (Format)getFormats().getFirst();
        else {
            f = new Format();
            f.name = "mp3"; // at least some hardcoded default
        }
        t.format = f;
        try {
            // insertTrack reports only success, so the new id is read back through the path just
            // stored.
            if (insertTrack(t)) {
                // look the id up by path
                currentTrackId = getTrackIdByPath(t.path);
                if (currentTrackId != null)
                    return currentTrackId;
            }
        } catch (Exception e) {
            // Any exception is logged and the method then returns null.
            DebugLog.error("LibraryCorePlayTheMusic", "Exception while inserting fake album: id " + t.trackId + " name " + t.name + " path " + t.path + " Ex: " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public final Long findOrInsertAlbum(Album album, Genre genre)
    {
        // searches for the album in db and inserts a fake track for it if not found
        // returns: null if an album with this remote id exists, the album id if matched by name and artist,
        // the album id of the new fake track if insert ok, or null if something went wrong

        // 1. check for album remote id
        Long aid = getAlbumIdByRemoteId(album.remoteId);
        // Null here means the remote album is already stored; from the return value alone a caller
        // cannot tell this apart from a failed insert.
        if (aid != null) {
            DebugLog.info("LibraryCorePlayTheMusic", "Album with the same ID exists in DB -> exiting: rid " + album.remoteId + " name " + album.name + " artist " + album.artist.name);
            return null;
        }
        // 2. check for an album with the same name and artist, and fill in missing remote data
        Long arid = getArtistIdByName(album.artist.name);
        // A name match needs the artist to be found by name first; without that artist the method
        // goes straight to inserting a placeholder.
        if (arid != null) {
            aid = getAlbumIdByNameAndArtist(album.name, arid.longValue());
            if (aid != null) {
                DebugLog.info("LibraryCorePlayTheMusic", "Album with the same name and artist exists in DB -> exiting");
                Artist artist = getArtist(arid);
                // Only a missing artist remote id is filled in; an existing different one is left
                // as it is.
                if (artist.remoteId == null) {
                    DebugLog.info("LibraryCorePlayTheMusic", "Updating artist remote id to " + album.artist.remoteId);
                    artist.remoteId = album.artist.remoteId;
                    updateArtist(artist);
                }
                Album dbalbum = getAlbum(aid);
                // The remote id is set on the loaded copy and written to the database through
                // setAlbumRemoteId.
                if (dbalbum.remoteId == null) {
                    DebugLog.info("LibraryCorePlayTheMusic", "Updating album remote id to " + album.remoteId);
                    dbalbum.remoteId = album.remoteId;
                    setAlbumRemoteId(aid, album.remoteId);
                }
                // The cover is filled in only when the stored album has none and the incoming
                // album has one.
                if (dbalbum.coverUrl == null && album.coverUrl != null) {
                    DebugLog.info("LibraryCorePlayTheMusic", "Updating album cover path to " + album.coverUrl);
                    dbalbum.coverUrl = album.coverUrl;
                    setAlbumCoverPath(aid, album.coverUrl);
                }
                return aid;
            }
        }
        // otherwise continue with track insert, etc.
        ++version;
        Track t = new Track();
        t.album = album;
        t.fake = 1;
        t.dateAdded = new Date().getTime();
        t.name = "fake"; // marker of a fake track
        t.path = buildAlbumKey(album, genre); // to allow for usual queries
        t.remoteId = new StringBuilder().append(t.path.hashCode()).append("1").toString();
        t.channels = "1";
        t.genre = genre;
        Format f; // we need to connect to a format ...
        if (getFormats().size() > 0)
            f = (Format)getFormats().getFirst();
        else {
            f = new Format();
            f.name = "mp3"; // at least some hardcoded default
        }
        t.format = f;
        try {
            // The result is the album id of the stored placeholder track, read back through its
            // path, so it is whichever album insertTrack linked that track to.
            if (insertTrack(t)) {
                // look the inserted track up by path and return its album id
                return getTrack(getTrackIdByPath(t.path)).album.id;
            }
        } catch (Exception e) {
            // Exceptions are logged and turn into a null result.
            DebugLog.error("LibraryCorePlayTheMusic", "Exception while inserting fake album: id " + t.trackId + " name " + t.name + " path " + t.path + " Ex: " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public final boolean removeAlbum(long aid)
    {
        // removes the album's tracks, returns true if the album is gone afterwards
        ++version;
        // All tracks of the album are deleted by id; the return value then depends on getAlbum
        // returning null once those tracks are gone.
        deleteTracksByIds(getTrackIdsByAlbum(Long.valueOf(aid)));
        return getAlbum(Long.valueOf(aid)) == null;
    }

    public final Long getOrCreateMoreAlbum(long remoteAlbumId)
    {
        // "more" albums are kept in memory only, one per key, with fake negative ids
        if (albumsById2.containsKey(new Long(remoteAlbumId)))
            return ((Album)albumsById2.get(new Long(remoteAlbumId))).id;
        Album ma = new Album();
        // The album takes the next id and its artist the one after; on the first call these are
        // -100 and -101, and nextFakeId ends at -102.
        ma.id = nextFakeId--;
        ma.name = "more";
        ma.coverUrl = "resource://ic_more";
        ma.artist = new Artist();
        ma.artist.id = nextFakeId--;
        ma.artist.name = "more";

        // The album is registered in this class's maps and in the inherited albums, albumsById,
        // artists and artistsById, so ordinary lookups by id find it.
        albums2.add(ma);
        albumsById2.put(new Long(remoteAlbumId), ma);
        remoteKeysById.put(ma.id, new Long(remoteAlbumId));
        albums.add(ma);
        albumsById.put(ma.id, ma);
        artists.add(ma.artist);
        artistsById.put(ma.artist.id, ma.artist);

        return ma.id;
    }

    public final Long getAlbumKey(long ma)
    {
        // a way to get the key backwards from fake album id
        return (Long)remoteKeysById.get(new Long(ma));
    }

    /**
     * Returns the remote_id_fk column (index 1) of every Recomendation row as strings, in query
     * order; the list is empty when the table has no rows.
     */
    public final LinkedList getRecommendationRemoteIds()
    {
        Cursor cursor = null;
        LinkedList ids = new LinkedList();
        try {
            cursor = db.rawQuery("SELECT _id, remote_id_fk, date_modified FROM Recomendation", new String[] { });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }

    public final boolean insertRecommendation(AlbumRecommendation recommendation)
    {
        boolean success = false;
        long id = -1;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("remote_id_fk", recommendation.remoteId);
            // dateModified must not be null; it is stored as epoch milliseconds.
            cv.put("date_modified", recommendation.dateModified.getTime());
            // With CONFLICT_IGNORE, a row that conflicts leaves the table unchanged and the call
            // returns -1, so this method returns false; unlike the artist variant, it never
            // changes version.
            id = db.insertWithOnConflict("Recomendation", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        success  = (id > 0);
        return success;
    }

    public final Long matchTrackRemoteIds(String name, String artist, String album, String remoteTrackId, String remoteArtistId, String remoteAlbumId)
    {
        // assigns remote ids to an existing local track
        // returns the matching track id or null
        Long trackId= null;
        // A track already linked to this remote id is returned as it is; only when there is none
        // does the name, artist and album match run.
        trackId = getTrackIdByRemoteId(remoteTrackId);
        if (trackId != null) // we already have that file known
            return trackId;
        trackId = findLocalTrack(name, artist, album);
        if (trackId != null) {
            // basic error checking
            Track tr = getTrack(trackId);
            // The lookup by remoteTrackId above found nothing, so a remote id already on this
            // local track must be a different one; such a match is refused with null.
            if (tr.remoteId != null) {
                // the local track already has a different remote id
                DebugLog.error("LibraryCorePlayTheMusic", "We have track with the same album, artist and name, but different rid -> probably a problem, could use some investigation: name " + name + " album " + album + " artist " + artist + " rid " + tr.remoteId + " req rid " + remoteTrackId);
                return null;
            }
            // The in-memory objects are updated first, then the track, album and artist are
            // persisted in turn; an exception partway through is logged and the track id is still
            // returned, so some of the ids may be stored and others not.
            try {
                tr.remoteId = remoteTrackId;
                tr.album.remoteId = remoteAlbumId;
                tr.album.artist.remoteId = remoteArtistId;
                setTrackRemoteId(tr);
                setAlbumRemoteId(tr.album.id, remoteAlbumId);
                updateArtist(tr.album.artist);
            } catch (Exception e) {
                DebugLog.error("LibraryCorePlayTheMusic", "Exception while setting remote ids for local track: " + e.toString());
                e.printStackTrace();
            }
        }
        return trackId;
    }

    /**
     * Finds the artist by name, then the album by name within that artist, then the first track
     * whose name matches ignoring case; returns null when there is no match or an exception
     * occurs.
     */
    private Long findLocalTrack(String name, String artist, String album)
    {
        // helper to find matching track within library
        try {
            Long arid = getArtistIdByName(artist);
            if (arid != null) {
                Long alid = getAlbumIdByNameAndArtist(album, arid.longValue());
                if (alid != null) {
                    LinkedList tids = getTrackIdsForAlbum(alid);
                    for (Iterator iter = tids.iterator(); iter.hasNext();) {
                        Long tid = (Long)iter.next();
                        Track tr = getTrack(tid);
                        if (tr.name.equalsIgnoreCase(name))
                            return tid;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error("LibraryCorePlayTheMusic", "Exception while searching for a local track: " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the remote_id_fk column (index 2) of every ArtistRecommendation row, in query order.
     */
    public final LinkedList getArtistRecommendationRemoteIds()
    {
        Cursor cursor = null;
        LinkedList ids = new LinkedList();
        try {
            cursor = db.rawQuery("SELECT _id, artist_id, remote_id_fk, date_modified FROM ArtistRecommendation", new String[] { });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }

    /**
     * Builds one ArtistRecommendation per row; date_modified is read as epoch milliseconds.
     */
    public final LinkedList getArtistRecommendations()
    {
        Cursor cursor = null;
        LinkedList recommendations = new LinkedList();
        try {
            cursor = db.rawQuery("SELECT _id, artist_id, remote_id_fk, date_modified FROM ArtistRecommendation", new String[] { });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ArtistRecommendation recommendation = new ArtistRecommendation();
                    recommendation.id = cursor.getLong(0);
                    recommendation.artistId = cursor.getLong(1);
                    recommendation.remoteId = cursor.getString(2);
                    recommendation.dateModified = new Date(cursor.getLong(3));
                    recommendations.add(recommendation);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return recommendations;
    }

    public final boolean insertArtistRecommendation(ArtistRecommendation recommendation)
    {
        boolean success = false;
        long id = -1;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("remote_id_fk", recommendation.remoteId);
            cv.put("artist_id", recommendation.artistId);
            cv.put("date_modified", recommendation.dateModified.getTime());
            id = db.insertWithOnConflict("ArtistRecommendation", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            // The version rises only when a row was actually inserted, and this happens inside the
            // transaction.
            if (id > 0)
                ++version;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        success  = (id > 0);
        return success;
    }

    public final int saveGenreDownloadList(LinkedList downloadList)
    {
        // the whole list is replaced; changes are kept only if at least one item was inserted
        db.beginTransaction();
        // Deleting with the where clause "1" removes every row; the delete belongs to the
        // transaction, so it is rolled back together with everything else when no insert succeeds.
        // An empty list therefore leaves the old list in place and returns 0.
        db.delete("PTMGenreDownloadList", "1", null);
        int count = 0;
        for (Iterator iter = downloadList.iterator(); iter.hasNext();) {
            GenreDownloadItem item = (GenreDownloadItem)iter.next();
            // The version rises once for each item attempted, whether or not its insert succeeds.
            ++version;
            try {
                DebugLog.info("LibraryCorePlayTheMusic", "Saving GenreDownloadListItem -> " + item.remoteId + " as " + item.downloadOrder);
                ContentValues cv = new ContentValues();
                cv.put("remote_id", item.remoteId);
                cv.put("download_order", item.downloadOrder);
                cv.put("genre_id", item.genreId);
                // An ignored conflict returns -1 and is not counted; an item that throws is logged
                // and skipped.
                long id = db.insertWithOnConflict("PTMGenreDownloadList", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                if (id > 0) {
                    ++count;
                }
            } catch (Exception e) {
                DebugLog.error("LibraryCorePlayTheMusic", "Exception while inserting PTMGenreDownloadItem " + e.toString());
                e.printStackTrace();
            }
        }
        // The transaction commits only if at least one row went in; otherwise endTransaction rolls
        // back the delete as well.
        if (count > 0) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return count;
    }

    public final LinkedList getGenreDownloadIds()
    {
        Cursor cursor = null;
        LinkedList ids = new LinkedList();
        try {
            // Returns the genre_id column (index 1) in download_order order.
            cursor = db.rawQuery("SELECT remote_id, genre_id FROM PTMGenreDownloadList ORDER BY download_order", new String[] { });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(new Long(cursor.getLong(1)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }

    public final int saveAlbumDownloadList(LinkedList downloadList)
    {
        // rules the same as for genres
        db.beginTransaction();
        // Same all-or-nothing replacement as the genre list: the delete is undone unless at least
        // one album item is inserted.
        db.delete("PTMAlbumDownloadList", "1", null);
        int count = 0;
        for (Iterator iter = downloadList.iterator(); iter.hasNext();) {
            AlbumDownloadItem item = (AlbumDownloadItem)iter.next();
            ++version;
            try {
                DebugLog.info("LibraryCorePlayTheMusic", "Saving AlbumDownloadListItem -> " + item.remoteId + " as " + item.downloadOrder);
                ContentValues cv = new ContentValues();
                cv.put("remote_id", item.remoteId);
                cv.put("download_order", item.downloadOrder);
                cv.put("album_id", item.albumId);
                long id = db.insertWithOnConflict("PTMAlbumDownloadList", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                if (id > 0) {
                    ++count;
                }
            } catch (Exception e) {
                DebugLog.error("LibraryCorePlayTheMusic", "Exception while inserting PTMAlbumDownloadItem " + e.toString());
                e.printStackTrace();
            }
        }
        if (count > 0) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return count;
    }

    public final LinkedList getAlbumDownloadIds()
    {
        Cursor cursor = null;
        LinkedList ids = new LinkedList();
        try {
            // Returns the album_id column (index 1) in download_order order.
            cursor = db.rawQuery("SELECT remote_id, album_id FROM PTMAlbumDownloadList ORDER BY download_order", new String[] { });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(new Long(cursor.getLong(1)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }
}
