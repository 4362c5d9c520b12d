/*
 * Keeps a music library of artists, albums, genres, formats, tracks, playlists and folder filters
 * in an SQLite database, and mirrors everything except formats and folder filters in in-memory
 * lists and id maps. The constructor compiles the insert and count statements, then fills the
 * caches in dependency order: playlists, genres, artists, albums, tracks. Track writes go through
 * writeTrack and deleteTracksByPath. These keep tables and caches in step, including removing
 * albums, artists, genres, formats and playlists left empty, while the public methods wrap them in
 * transactions. Id queries read the tables directly, several capped by the one-shot rowLimit
 * counter, and version is bumped on writes so readers can see that something changed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class LibraryCore {

	/**
	 * Supplies the writable database that the constructor opens once and keeps in db for the
	 * lifetime of this object.
	 */
	private MediaLibraryDbHelper dbHelper;

	/**
	 * Compiled once in the constructor and reused. A compiled statement keeps its bindings between
	 * executions, so callers clear and rebind before use. This is also why the recovery path in
	 * writeTrack can run insertAlbumStatement again after changing only three of its parameters.
	 */
	private SQLiteStatement insertGenreStatement;
	private SQLiteStatement insertFormatStatement;
	private SQLiteStatement insertArtistStatement;
	private SQLiteStatement insertAlbumStatement;
	private SQLiteStatement insertTrackStatement;

	/**
	 * Finds the playlist through a subquery on its name, so a Playlist row with that name must
	 * exist before the membership insert runs; upsertPlaylist inserts it first when needed.
	 */
	private SQLiteStatement insertPlaylistStatement;
	private SQLiteStatement insertPlaylistSetStatement;

	/**
	 * Plain SQL texts for rawQuery. Callers bind their ? parameters, and several append an ORDER
	 * BY clause as raw text.
	 */
	private String allTracksQuery;
	private String remoteTracksQuery;
	private String availableLocallyTrackIdsQuery;
	private String localTracksQuery;
	private String localTracksByGenreQuery;
	private String remoteTracksByGenreQuery;
	private String playlistTracksQuery;
	private String localTracksByAlbumQuery;
	private String remoteTracksByAlbumQuery;

	private String nonRemoteAlbumIdsByGenreQuery;

	private String remoteAlbumIdsByGenreQuery;

	private String localAlbumsByArtistQuery;

	private String remoteAlbumsByArtistQuery;

	private String remoteAlbumsQuery;
	private String localAlbumsQuery;
	private String albumIdByNameAndArtistQuery;
	private String albumByIdQuery;

	private String localArtistsQuery;
	private String remoteArtistsQuery;
	private String artistIdByNameQuery;

	private String remoteGenresQuery;
	private String localGenresQuery;
	private SQLiteStatement genreIdByNameStatement;

	private String formatsQuery;

	private String playlistsQuery;
	private String playlistIdByNameQuery;

	private String playlistIdByPathQuery;

	private String trackRefsByPathQuery;
	private String albumArtistIdQuery;
	private String trackIdByPathQuery;
	private String artistIdsByNameLikeQuery;
	private String albumIdsByNameLikeQuery;
	private String trackIdsByNameLikeQuery;

	private String trackIdsByPathPrefixQuery;
	
	/**
	 * Single-value counts that deleteTracksByPath and removeTrackFromPlaylist use to decide
	 * whether an album, artist, genre, format or playlist has become empty.
	 */
	private SQLiteStatement countTracksInAlbumStatement;
	private SQLiteStatement countAlbumsByArtistStatement;
	private SQLiteStatement countTracksInGenreStatement;
	private SQLiteStatement countTracksInFormatStatement;

	private SQLiteStatement countPlaylistTracksStatement;

	private String genreIdsByAlbumQuery;

	private String availableTrackIdsByAlbumQuery;

	private String localAlbumIdsByGenreQuery;

	/**
	 * Shared writable handle. Android's SQLiteDatabase nests beginTransaction calls, so public
	 * wrappers can call helpers that open their own transactions, and everything commits only when
	 * the outermost transaction ends after setTransactionSuccessful.
	 */
	protected SQLiteDatabase db;

	protected Context context;

	private String localAlbumIdsByArtistQuery;

	private String localAlbumIdsQuery;

	private String localArtistIdsQuery;

	private String localGenreIdsQuery;

	private String folderFiltersQuery;

	private String playlistIdsByTrackQuery;

	private String trackIdsByAlbumAndGenreQuery;

	private String albumIdsByCoverPathQuery;

	/**
	 * Guarded by synchronizing on the list itself in addListener, removeListener and
	 * notifyListeners.
	 */
	protected LinkedList<LibraryListener> listeners;

	/**
	 * Change counter that writes bump, starting at 1. One public call can bump it several times;
	 * updateAlbumInternal alone adds two plus more per rewritten track. It therefore shows only
	 * that something changed, not how many operations ran.
	 */
	protected long version = 1;

	/**
	 * Cached Track objects mirroring the Track table. Code here that changes the list synchronizes
	 * on it, and getTracks hands out this same list, so callers that iterate it should synchronize
	 * on it too.
	 */
	protected LinkedList<Track> tracks;
	/**
	 * Must stay in step with tracks; each add or remove in this class touches both.
	 */
	protected Map<Long, Track> tracksById;

	protected LinkedList<Artist> artists;
	protected Map<Long, Artist> artistsById;

	protected LinkedList<Album> albums;
	protected Map<Long, Album> albumsById;

	protected LinkedList<Genre> genres;
	protected Map<Long, Genre> genresById;
	/**
	 * Lets readTracks and writeTrack resolve genres by name. loadGenres reads local genres before
	 * remote ones, so a name present in both sets would map to the remote entry.
	 */
	protected Map<String, Genre> genresByName;

	protected LinkedList<Playlist> playlists;
	protected Map<Long, Playlist> playlistsById;
	protected Map<String, Playlist> playlistsByName;

	/**
	 * Holds only playlists whose path is non-null and non-empty; the others can be reached only by
	 * id or name.
	 */
	protected Map<String, Playlist> playlistsByPath;

	/**
	 * One-shot cap on the next capped id query. Each row read decrements it, the loop stops when
	 * it reaches 0, and the method then resets it to -1. Starting from -1 the value goes -2, -3
	 * and so on and never hits 0, so -1 means no cap, while 5 returns at most 5 ids. Only methods
	 * that check it honour it, and any of them uses it up, even when called indirectly.
	 */
	protected long rowLimit;

	public LibraryCore(Context context) {
		dbHelper = new MediaLibraryDbHelper(context);
		this.context = context;
		db = dbHelper.getWritableDatabase();

		insertGenreStatement = db.compileStatement("INSERT OR IGNORE INTO Genre(name, remote_id) VALUES(?, ?)");
		insertFormatStatement = db.compileStatement("INSERT OR IGNORE INTO Format(name) VALUES(?)");
		insertArtistStatement = db.compileStatement("INSERT OR IGNORE INTO Artist(name, remote_id) VALUES(?, ?)");
		// Parameter 4 is an artist name that a subquery turns into the foreign key, so the artist
		// row must already exist; writeTrack runs the artist insert before this one. OR IGNORE
		// leaves an existing conflicting album row untouched, including its cover, remote id and
		// flags.
		insertAlbumStatement = db.compileStatement("INSERT OR IGNORE INTO Album(name, cover_path, is_va, _artist_id_fk, _id, remote_id, is_remote, has_local_tracks) VALUES(?, ?, ?, (SELECT _id FROM Artist WHERE name=?), ?, ?, ?, ?)");
		// OR REPLACE makes a write with an existing _id overwrite that row instead of failing.
		// Album, genre and format ids come from subqueries on names, with the album found by its
		// own name plus its artist's name. Those rows must therefore exist when this runs, because
		// a subquery with no match yields NULL. writeTrack binds the 21 parameters in the order
		// listed.
		insertTrackStatement = db.compileStatement("INSERT OR REPLACE INTO Track(name, path, number, year, duration, bitrate, sample_rate, channels, playbacks, date_modified, date_added, date_last_played, rating, _album_id_fk, _genre_id_fk, _format_id_fk, _id, remote_id, fake, available_locally) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, (SELECT _id FROM Album WHERE name=? AND _artist_id_fk = (SELECT _id FROM Artist WHERE name=?)), (SELECT _id FROM Genre WHERE name=?), (SELECT _id FROM Format WHERE name=?), ?, ?, ?, ? )");

		insertPlaylistStatement = db.compileStatement("INSERT OR IGNORE INTO Playlist(name, date_added, date_modified, path, _id) VALUES(?, ?, ?, ?, ?)");

		insertPlaylistSetStatement = db.compileStatement("INSERT OR REPLACE INTO Playlist_set(_playlist_id_fk, _track_id_fk) VALUES( (SELECT _id FROM Playlist WHERE name=?), ?)");

		// readTracks reads this result by column index. Columns 0 to 14 are track fields, 15 is
		// the album id, 16 to 20 are album and artist fields it ignores, 21 is the genre name, 22
		// the format name, 23 fake and 24 available_locally. The inner joins drop any track whose
		// album, artist, genre or format row is absent.
		allTracksQuery = "SELECT Track._id, Track.name, Track.path, Track.number, Track.year, Track.duration, Track.bitrate, Track.sample_rate, Track.channels, Track.playbacks, Track.date_modified, Track.date_added, Track.date_last_played, Track.rating, Track.remote_id, Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name, Genre.name, Format.name, Track.fake, Track.available_locally FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk INNER JOIN Genre ON Genre._id=Track._genre_id_fk INNER JOIN Format ON Format._id=Track._format_id_fk ";

		remoteTracksQuery = "SELECT Track._id, Track.name, Track.path, Track.number, Track.year, Track.duration, Track.bitrate, Track.sample_rate, Track.channels, Track.playbacks, Track.date_modified, Track.date_added, Track.date_last_played, Track.rating, Track.remote_id, Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name, Genre.name, Format.name FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk INNER JOIN Genre ON Genre._id=Track._genre_id_fk INNER JOIN Format ON Format._id=Track._format_id_fk WHERE Track.remote_id IS NOT NULL AND Track.fake=0 ";

		availableLocallyTrackIdsQuery = "SELECT _id FROM Track WHERE available_locally=1 ";

		// Only column 0 is read, by getLocalTrackIds. The filter keeps tracks with no remote id
		// and fake=0.
		localTracksQuery = "SELECT Track._id, Track.name, Track.path, Track.number, Track.year, Track.duration, Track.bitrate, Track.sample_rate, Track.channels, Track.playbacks, Track.date_modified, Track.date_added, Track.date_last_played, Track.rating, Track.remote_id, Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name, Genre.name, Format.name FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk INNER JOIN Genre ON Genre._id=Track._genre_id_fk INNER JOIN Format ON Format._id=Track._format_id_fk WHERE Track.remote_id IS NULL AND Track.fake=0 ";

		localTracksByGenreQuery = "SELECT Track._id, Track.name, Track.path, Track.number, Track.year, Track.duration, Track.bitrate, Track.sample_rate, Track.channels, Track.playbacks, Track.date_modified, Track.date_added, Track.date_last_played, Track.rating, Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name, Genre.name, Format.name FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk INNER JOIN Genre ON Genre._id=Track._genre_id_fk INNER JOIN Format ON Format._id=Track._format_id_fk WHERE _genre_id_fk=? AND Tracks.remote_id IS NULL AND Track.fake=0 ";

		remoteTracksByGenreQuery = "SELECT Track._id, Track.name, Track.path, Track.number, Track.year, Track.duration, Track.bitrate, Track.sample_rate, Track.channels, Track.playbacks, Track.date_modified, Track.date_added, Track.date_last_played, Track.rating, Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name, Genre.name, Format.name FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk INNER JOIN Genre ON Genre._id=Track._genre_id_fk INNER JOIN Format ON Format._id=Track._format_id_fk WHERE _genre_id_fk=? AND Tracks.remote_id IS NOT NULL AND Track.fake=0 ";

		// The inner joins mean a membership is returned only while its track and that track's
		// album, artist, genre and format rows all exist. Column 0 is the track id.
		playlistTracksQuery = "SELECT Track._id, Track.name, Track.path, Track.number, Track.year, Track.duration, Track.bitrate, Track.sample_rate, Track.channels, Track.playbacks, Track.date_modified, Track.date_added, Track.date_last_played, Track.rating, Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name, Genre.name, Format.name FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk INNER JOIN Genre ON Genre._id=Track._genre_id_fk INNER JOIN Format ON Format._id=Track._format_id_fk INNER JOIN Playlist_set ON Playlist_set._track_id_fk=Track._id WHERE _playlist_id_fk=?";

		localTracksByAlbumQuery = "SELECT Track._id, Track.name, Track.path, Track.number, Track.year, Track.duration, Track.bitrate, Track.sample_rate, Track.channels, Track.playbacks, Track.date_modified, Track.date_added, Track.date_last_played, Track.rating, Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name, Genre.name, Format.name FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk INNER JOIN Genre ON Genre._id=Track._genre_id_fk INNER JOIN Format ON Format._id=Track._format_id_fk WHERE _album_id_fk=? AND Track.remote_id IS NULL AND Track.fake=0 ";

		remoteTracksByAlbumQuery = "SELECT Track._id, Track.name, Track.path, Track.number, Track.year, Track.duration, Track.bitrate, Track.sample_rate, Track.channels, Track.playbacks, Track.date_modified, Track.date_added, Track.date_last_played, Track.rating, Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name, Genre.name, Format.name FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk INNER JOIN Genre ON Genre._id=Track._genre_id_fk INNER JOIN Format ON Format._id=Track._format_id_fk WHERE _album_id_fk=? AND Track.remote_id IS NOT NULL AND Track.fake=0 ";

		// GROUP BY collapses the many matching tracks of an album into one row. getAlbumIdsByGenre
		// appends a caller's ORDER BY after it, and only column 0 is read.
		nonRemoteAlbumIdsByGenreQuery = "SELECT Album._id FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk WHERE Album.is_remote=0 AND _genre_id_fk=?  GROUP BY _album_id_fk";

		// getAlbumIdsByGenre reads only column 0 here, so the extra album and artist columns go
		// unused.
		remoteAlbumIdsByGenreQuery = "SELECT Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk INNER JOIN Artist ON Artist._id=Album._artist_id_fk WHERE _genre_id_fk=? AND Album.is_remote=1 GROUP BY _album_id_fk";
		
		// Used by getAlbumIdsByArtist, which splits local from remote on Album.remote_id rather
		// than on is_remote. The result is already ordered by album name.
		localAlbumsByArtistQuery = "SELECT Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name FROM Album INNER JOIN Artist ON Artist._id=Album._artist_id_fk WHERE _artist_id_fk=? AND Album.remote_id IS NULL ORDER BY Album.name ASC";
		
		remoteAlbumsByArtistQuery = "SELECT Album._id, Album.name, Album.cover_path, Album.is_va, Artist._id, Artist.name FROM Album INNER JOIN Artist ON Artist._id=Album._artist_id_fk WHERE _artist_id_fk=? AND Album.remote_id IS NOT NULL ORDER BY Album.name ASC";
		
		// readAlbums and getAlbumIds both use this and localAlbumsQuery. readAlbums reads the
		// columns by index in the listed order.
		remoteAlbumsQuery = "SELECT Album._id, Album.name, Album.cover_path, Album.is_va, Album.remote_id, Album.has_local_tracks, Artist._id, Artist.name FROM Album INNER JOIN Artist ON Artist._id=Album._artist_id_fk WHERE Album.remote_id IS NOT NULL";

		localAlbumsQuery = "SELECT Album._id, Album.name, Album.cover_path, Album.is_va, Album.remote_id, Album.has_local_tracks, Artist._id, Artist.name FROM Album INNER JOIN Artist ON Artist._id=Album._artist_id_fk WHERE Album.remote_id IS NULL";

		albumIdByNameAndArtistQuery = "SELECT _id FROM Album WHERE name=? AND _artist_id_fk=?";

		albumByIdQuery = "SELECT Album._id, Album.name, Album.cover_path, Album.is_va, Album.remote_id, Artist._id, Artist.name FROM Album INNER JOIN Artist ON Artist._id=Album._artist_id_fk WHERE Album._id=?";

		// readArtists reads the columns of both artist queries as _id, remote_id, name.
		localArtistsQuery = "SELECT _id, remote_id, name FROM Artist WHERE remote_id IS NULL";

		remoteArtistsQuery = "SELECT _id, remote_id, name FROM Artist WHERE remote_id IS NOT NULL";

		artistIdByNameQuery = "SELECT _id FROM Artist WHERE name=?";

		remoteGenresQuery = "SELECT _id, remote_id, name FROM Genre WHERE remote_id IS NOT NULL";

		localGenresQuery = "SELECT _id, remote_id, name FROM Genre WHERE remote_id IS NULL";

		// simpleQueryForLong throws SQLiteDoneException when no row matches, so writeTrack calls
		// it only after the genre insert has made sure a row exists.
		genreIdByNameStatement = db.compileStatement("SELECT _id FROM Genre WHERE name=?");

		formatsQuery = "SELECT _id, name FROM Format";

		playlistsQuery = "SELECT _id, name, date_added, date_modified, path FROM Playlist";

		playlistIdByNameQuery = "SELECT _id FROM Playlist WHERE name=?";

		playlistIdByPathQuery = "SELECT _id FROM Playlist WHERE path=?";

		// deleteTracksByPath reads only the first row, so that row's album, genre and format drive
		// the cleanup for every track stored under the path.
		trackRefsByPathQuery = "SELECT _album_id_fk, _genre_id_fk, _format_id_fk FROM Track WHERE Path=?";

		albumArtistIdQuery = "SELECT _artist_id_fk FROM Album WHERE _id=?";

		trackIdByPathQuery = "SELECT _id FROM Track WHERE Path=?";

		// The || operator wraps the bound filter in % wildcards, which gives a substring match.
		// SQLite's LIKE ignores ASCII case, and any % or _ inside the filter also act as
		// wildcards. Only artists with at least one album flagged has_local_tracks qualify, and
		// GROUP BY returns each once.
		artistIdsByNameLikeQuery = "SELECT Artist._id FROM Album INNER JOIN Artist ON Album._artist_id_fk=Artist._id WHERE Album.has_local_tracks=1 AND Artist.name LIKE '%' || ? || '%' GROUP BY Artist._id";

		albumIdsByNameLikeQuery = "SELECT _id FROM Album WHERE name LIKE '%' || ? || '%' AND has_local_tracks=1";

		// Only tracks flagged available_locally are searched, whether or not they have a remote
		// id.
		trackIdsByNameLikeQuery = "SELECT _id FROM Track WHERE name LIKE '%' || ? || '%' AND available_locally=1";

		trackIdsByPathPrefixQuery = "SELECT _id FROM Track WHERE path LIKE ? || '%' AND available_locally=1";
		
		// Each statement counts non-null foreign keys equal to the bound id, which is the number
		// of rows that reference it.
		countTracksInAlbumStatement = db.compileStatement("SELECT COUNT(_album_id_fk) FROM Track WHERE _album_id_fk=?");
		countAlbumsByArtistStatement = db.compileStatement("SELECT COUNT(_artist_id_fk) FROM Album WHERE _artist_id_fk=?");
		countTracksInGenreStatement = db.compileStatement("SELECT COUNT(_genre_id_fk) FROM Track WHERE _genre_id_fk=?");
		countTracksInFormatStatement = db.compileStatement("SELECT COUNT(_format_id_fk) FROM Track WHERE _format_id_fk=?");

		// removeTrackFromPlaylist runs this after each delete; a result of 0 means the playlist
		// has no members left, and the playlist row is then deleted.
		countPlaylistTracksStatement = db.compileStatement("SELECT COUNT(_track_id_fk) FROM Playlist_set WHERE _playlist_id_fk=?");

		// Ordering by _id makes the first row, the only one getGenreIdOfAlbum reads, the genre of
		// the album's lowest-id track.
		genreIdsByAlbumQuery = "SELECT _genre_id_fk FROM Track WHERE _album_id_fk=? ORDER BY _id";

		// queryTrackIds appends its ORDER BY to this text. Only tracks flagged available_locally
		// are returned.
		availableTrackIdsByAlbumQuery = "SELECT _id FROM Track WHERE _album_id_fk=? AND available_locally=1";
		
		// The local album and artist id queries below select on has_local_tracks, and the local
		// genre query selects on Track.available_locally; none of them test remote_id.
		localAlbumIdsByGenreQuery = "SELECT Album._id FROM Track INNER JOIN Album ON Album._id=Track._album_id_fk WHERE Album.has_local_tracks=1 AND _genre_id_fk=? GROUP BY _album_id_fk";
		
		localAlbumIdsByArtistQuery = "SELECT _id FROM Album WHERE _artist_id_fk=? AND has_local_tracks=1 ORDER BY name ASC";
		
		localAlbumIdsQuery = "SELECT _id FROM Album WHERE has_local_tracks=1 ORDER BY name ASC";
		
		localArtistIdsQuery = "SELECT Artist._id FROM Album INNER JOIN Artist ON Album._artist_id_fk=Artist._id WHERE Album.has_local_tracks=1 GROUP BY Artist._id ORDER BY Artist.name";
		
		localGenreIdsQuery = "SELECT Genre._id FROM Track INNER JOIN Genre ON Track._genre_id_fk=Genre._id WHERE Track.available_locally=1 GROUP BY Genre._id ORDER BY Genre.name";
		
		folderFiltersQuery = "SELECT _id, path FROM FolderFilter";
		
		playlistIdsByTrackQuery = "SELECT DISTINCT _playlist_id_fk FROM Playlist_set WHERE _track_id_fk=?";
		
		trackIdsByAlbumAndGenreQuery = "SELECT _id FROM Track WHERE _album_id_fk=? AND _genre_id_fk=?";
		
		albumIdsByCoverPathQuery = "SELECT _id FROM Album WHERE cover_path=?";
		
		// Runs on every construction, and IF NOT EXISTS turns the repeats into no-ops. The index
		// serves lookups on Album.remote_id.
		db.execSQL("CREATE INDEX IF NOT EXISTS albums_remote_id ON Album(remote_id)");

		// The order matters. readAlbums resolves each album's artist through artistsById, and
		// readTracks resolves the album by id and the genre by name, so artists load before
		// albums, and albums and genres before tracks. Playlists depend on nothing.
		loadPlaylists();
		loadGenres();
		loadArtists();
		loadAlbums();
		loadTracks();

		listeners = new LinkedList<LibraryListener>();

		rowLimit = -1;
	}
	
	public final void incrementVersion(){
		version++;
	}

	public final long getVersion() {
		return version;
	}

	public final Context getContext() {
		return context;
	}

	/**
	 * Snapshots each playlist's membership as track ids in Playlist_set._id order and leaves out
	 * playlists with no returned rows. The map has the shape restorePlaylists takes.
	 * getPlaylistIds honours rowLimit, so a pending cap limits how many playlists are captured.
	 */
	public final HashMap<Playlist, LinkedList<Long>> getPlaylistsWithTracks() {
		LinkedList<Long> playlists;
		LinkedList<Long> trackIds;
		Playlist p;
		HashMap<Playlist, LinkedList<Long>> playlistsWithTracks = new HashMap<Playlist, LinkedList<Long>>();

		playlists = getPlaylistIds();
		for (Long id : playlists) {
			p = getPlaylist(id);
			trackIds = getPlaylistTrackIds(id, "Playlist_set._id");
			if (trackIds.size() > 0) {
				playlistsWithTracks.put(p, trackIds);
				Logger.info("@ LibraryCore", "Saved playlist " + p.name + " with id " + p.id + " and " + trackIds.size() + " tracks");
			} else {
				Logger.info("@ LibraryCore", "Ignored playlist " + p.name + " with id " + p.id + " and " + trackIds.size() + " tracks");
			}
		}

		return playlistsWithTracks;
	}

	/**
	 * For each non-empty entry, drops the playlist's current memberships by id and re-adds the
	 * saved ids through insertTracksIntoPlaylist. That call recreates the Playlist row through
	 * upsertPlaylist when no row has p.id, and it notifies listeners once per playlist. Entries
	 * with empty lists leave their playlist untouched. With no outer transaction, each playlist
	 * commits on its own.
	 */
	public final void restorePlaylists(HashMap<Playlist, LinkedList<Long>> playlists) {
		Set<Playlist> playlistIds = playlists.keySet();
		LinkedList<Long> trackList;
		for (Playlist p : playlistIds) {
			trackList = playlists.get(p);
			if (trackList.size() > 0) {
				// Deleting first makes the restore replace the membership instead of appending to
				// it. The delete bypasses removeTrackFromPlaylist, so the Playlist row survives
				// the moment of being empty.
				db.delete("Playlist_set", "_playlist_id_fk=?", new String[] { String.valueOf(p.id) });
				insertTracksIntoPlaylist(p, trackList);
				Logger.info("@ LibraryCore", "Inserting playlist " + p.name + " with id " + p.id + " and " + trackList.size() + " tracks");
			} else {
				Logger.info("@ LibraryCore", "Ignoring playlist " + p.name + " with id " + p.id + " and " + trackList.size() + " tracks");
			}
		}
	}

	/**
	 * Gathers every album flagged has_local_tracks whose name equals name ignoring case. All of
	 * them get one compound artist built from their artist names, and their tracks are rewritten
	 * so they land on the album row for that name under the compound artist. Returns the id found
	 * for name under the compound artist, or null when the artist or album lookup finds nothing.
	 * There is no outer transaction, so each updateAlbumInternal commits separately.
	 */
	public final Long mergeAlbumsByName(String name) {
		Long aid, mergedAlbumId;
		int n, oldTrackCount, newTrackCount;
		LinkedList<Long> ids, albumsToMerge;
		Album album;
		String remoteId, combinedName;
		Artist combinedArtist;
		Long combinedArtistId;

		n = 0;
		mergedAlbumId = null;
		albumsToMerge = new LinkedList<Long>();
		ids = getLocalAlbumIds();
		remoteId = null;
		HashSet<String> artistNames = new HashSet<String>();
		int i;
		oldTrackCount = 0;
		for (Long id : ids) {
			album = getAlbum(id);
			// Once remoteId holds a value, only albums without a remote id still qualify, so at
			// most one remote id is carried over. For example, with two matching albums that both
			// have remote ids, only the first joins the merge.
			if (album.name.equalsIgnoreCase(name) && (remoteId == null || album.remoteId == null)) {
				if (album.remoteId != null) {
					remoteId = album.remoteId;
					Logger.info("@ LibraryCore", "Merging in album with a remote ID! Probably dangerous, but still unevitable..." + name + " rid " + remoteId + " artist "
							+ album.artist.name);
					// The remote id is cleared in both cache and table here, then assigned to
					// every merged album object below before their tracks are rewritten.
					album.remoteId = null;
					setAlbumRemoteId(id, null);
				}
				aid = id;
				// Counts every track row of the album, whatever its availability, for the
				// before-and-after figures in the log.
				n = getTrackIdsByAlbum(aid).size();
				albumsToMerge.add(aid);
				artistNames.add(album.artist.name);
				oldTrackCount += n;
			}
		}
		// sort artist names
		ArrayList<String> sortedArtists = new ArrayList<String>();
		sortedArtists.addAll(artistNames);
		// LengthComparator sets this first order; the pass below depends on it only through which
		// names come later.
		Collections.sort(sortedArtists, new LengthComparator(this));
		// remove artist names contained in a later one
		artistNames.clear();
		boolean match = false;
		// A name is dropped when any name placed after it contains it as a case-sensitive
		// substring. With the order "Foo", "Baz", "Foo & Bar", "Foo" is dropped because "Foo &
		// Bar" contains it and the other two stay. The alphabetical sort below then gives the
		// compound name "Baz, Foo & Bar". Exact duplicates cannot occur because the names came
		// from a HashSet.
		for (i = 0; i < sortedArtists.size(); i++) {
			String s1 = sortedArtists.get(i);
			match = false;
			for (int j = i + 1; j < sortedArtists.size(); j++) {
				String s2 = sortedArtists.get(j);
				if (s2.contains(s1)) {
					match = true;
					break;
				}
			}
			if (!match)
				artistNames.add(s1);
		}
		// make compound string artist name
		sortedArtists.clear();
		sortedArtists.addAll(artistNames);
		// Natural String order compares UTF-16 code units, so names with an uppercase initial sort
		// before names with a lowercase one.
		Collections.sort(sortedArtists);
		combinedName = "";
		for (String s : sortedArtists) {
			if (combinedName.length() > 0)
				combinedName += ", ";
			combinedName += s;
		}
		// An artist row with exactly this name is reused from the cache. Otherwise a fresh Artist
		// with no id is attached, and writeTrack later inserts its row by name and caches it under
		// the stored id.
		combinedArtistId = this.getArtistIdByName(combinedName);
		if (combinedArtistId != null)
			combinedArtist = (Artist) getArtist(combinedArtistId);
		else {
			combinedArtist = new Artist();
			combinedArtist.name = combinedName;
			combinedArtist.remoteId = null;
		}

		// Each album's tracks are deleted and rewritten under the compound artist. writeTrack's
		// album insert resolves the artist by name, so the merged albums end up on the album row
		// for their name under that artist.
		for (Long albumId : albumsToMerge) {
			album = getAlbum(albumId);
			album.artist = combinedArtist;
			album.remoteId = remoteId;
			this.updateAlbumInternal(album);
		}
		// Looked up again because the compound artist row may exist only after the rewrites above.
		combinedArtistId = this.getArtistIdByName(combinedName);
		if (combinedArtistId != null) {
			mergedAlbumId = getAlbumIdByNameAndArtist(name, combinedArtistId);
			if (mergedAlbumId != null) {
				newTrackCount = getTrackIdsByAlbum(mergedAlbumId).size();
			} else {
				newTrackCount = 0;
			}
		} else {
			newTrackCount = 0;
		}
		Logger.info("@ LibraryCore", "Merged albums by name " + name + " creating compound artist " + combinedName + ": count " + albumsToMerge.size()
				+ " old tracks " + oldTrackCount + " new tracks" + newTrackCount);
		return mergedAlbumId;
	}

	/**
	 * This is a live key view of genresById: it changes as genres are cached or evicted, and
	 * removing a key through it removes that genre from the map.
	 */
	public final Collection<Long> getGenreIds() {
		return genresById.keySet();
	}

	public final Collection<Genre> getGenres() {
		return genres;
	}

	/**
	 * Clears the local flag on every album, in the table and the cache. It then deletes every
	 * track flagged available_locally through deleteTracksByIds, which also removes albums,
	 * artists, genres, formats and playlists that become empty. This is the only method here
	 * synchronized on the object. getAvailableTrackIds honours rowLimit, so a pending cap would
	 * limit how many tracks are deleted.
	 */
	public synchronized final void clearNonRemoteData() {
		ContentValues cv;
		LinkedList<Long> trackIds;

		cv = new ContentValues(1);
		cv.put("has_local_tracks", 0);
		// A null where clause updates every Album row.
		db.update("Album", cv, null, null);
		for (Album a : albums)
			a.hasLocalTracks = false;

		trackIds = getAvailableTrackIds();
		Logger.info("@ LibraryCore", "Cleaning database from non remote stuff -> tracks count == " + trackIds.size());
		deleteTracksByIds(trackIds);
	}

	/**
	 * Returns false when the listener is already registered, as judged by its equals, so each
	 * listener is held at most once.
	 */
	public final boolean addListener(LibraryListener list) {
		boolean ret;

		ret = true;
		synchronized (listeners) {
			if (listeners.contains(list))
				ret = false;
			else
				listeners.add(list);
		}
		return ret;
	}

	/**
	 * Returns false when the listener was not registered, leaving the list unchanged.
	 */
	public final boolean removeListener(LibraryListener list) {
		boolean ret;

		ret = true;
		synchronized (listeners) {
			if (!listeners.contains(list))
				ret = false;
			else
				listeners.remove(list);
		}

		return ret;
	}

	/**
	 * Callbacks run on the calling thread while the listeners lock is held. Only the playlist
	 * writers call this: insertTracksIntoPlaylist, clearPlaylist with notify set, and
	 * addTracksToPlaylistById. Track and album writes show up only through version.
	 */
	private void notifyListeners() {
		synchronized (listeners) {
			for (LibraryListener list : listeners) {
				list.onLibraryChanged();
			}
		}
	}

	/**
	 * Keeps the ids present in the track cache, in input order and with duplicates kept; the table
	 * is not queried.
	 */
	public final LinkedList<Long> filterExistingTrackIds(LinkedList<Long> trackIds) {
		LinkedList<Long> existingTrackIds;

		existingTrackIds = new LinkedList<Long>();
		for (Long id : trackIds) {
			if (getTrack(id) != null) {
				existingTrackIds.add(id);
			}
		}
		return existingTrackIds;
	}
	
	/**
	 * Writes each album's coverUrl to cover_path in one transaction and bumps version once per
	 * album; a null coverUrl stores NULL. Only the table changes, so the cache reflects the new
	 * covers only if the objects passed in are the cached ones.
	 */
	public final void updateCoverPaths(LinkedList<Album> albums) {
		ContentValues cv;
		String path;
		Long id;

		try {
			db.beginTransaction();
			for (Album a : albums) {				
				id = a.id;
				path = a.coverUrl;
				version++;
				cv = new ContentValues(1);
				cv.put("cover_path", path);
				db.update("Album", cv, "_id=?", new String[] { String.valueOf(id) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
	}
	
	/**
	 * Changes only the table; the cached Album keeps its old coverUrl. Returns true when a row
	 * with that id was matched.
	 */
	public final boolean setAlbumCoverPath(Long albumId, String coverPath) {
		int count;
		ContentValues cv;
		boolean ret;
		
		version++;
		db.beginTransaction();
		try {
			cv = new ContentValues(1);
			cv.put("cover_path", coverPath);
			if ((count = db.update("Album", cv, "_id=?",
					new String[] { String.valueOf(albumId) })) > 0) {
				ret = true;
			} else {
				ret = false;
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ret;		
	}

	// only for albums
	public final boolean setAlbumRemoteId(Long albumId, String id) {
		int count;
		ContentValues cv;
		boolean ret;
		
		version++;
		db.beginTransaction();
		try {
			cv = new ContentValues(2);
			cv.put("remote_id", id);
			cv.put("is_remote", id != null? 1 : 0);
			if ((count = db.update("Album", cv, "_id=?",
					new String[] { String.valueOf(albumId) })) > 0) {
				ret = true;
			} else {
				ret = false;
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ret;
	}
	
	// only for albums
	public final boolean setAlbumHasLocalTracks(Long albumId, boolean has) {
		int count;
		ContentValues cv;
		boolean ret;
		
		version++;
		db.beginTransaction();
		try {
			cv = new ContentValues(1);
			cv.put("has_local_tracks", has ? 1 : 0);
			if ((count = db.update("Album", cv, "_id=?",
					new String[] { String.valueOf(albumId) })) > 0) {
				ret = true;
			} else {
				ret = false;
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	// returns true if a genre with that name was updated
	public final boolean setGenreRemoteId(String name, String remoteId) {
		boolean ret;
		int count;
		ContentValues cv;
		Cursor query;
		Genre oldGenre, newGenre;

		version++;
		ret = false;
		db.beginTransaction();
		try {
			cv = new ContentValues(1);
			cv.put("remote_id", remoteId);
			count = db.update("Genre", cv, "name=?", new String[] { name });
			if (count > 0)
				ret = true;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// reload the genre relevant objects
		query = null;
		try {
			// Re-reads the row so the cached Genre found by name takes on the stored id and remote
			// id, and re-keys it in genresById under that id. As a precondition, the name must
			// already be cached in genresByName. The update commits before this read.
			query = db.rawQuery("SELECT _id, name, remote_id FROM Genre WHERE name=?", new String[] { name });
			if (query != null && query.moveToFirst()) {
				do {
					oldGenre = genresByName.get(name);
					genresById.remove(oldGenre.id);
					// update the cached object with the stored id and remote id
					newGenre = oldGenre;
					newGenre.id = query.getLong(0);
					newGenre.remoteId = query.getString(2);
					genresById.put(newGenre.id, newGenre);
				} while (query.moveToNext());
			}
		} finally {
			if (query != null)
				query.close();
		}

		return ret;
	}

	public final LinkedList<Long> getTrackIdsForAlbum(Long albumId) {
		// Returns only ids of tracks flagged available_locally, ordered by track number and then
		// by name.
		return queryTrackIds(albumId, "Track.number, Track.name");
	}

	/**
	 * orderBy is pasted into the SQL as raw text, so it must be a valid column list. The appended
	 * ASC attaches to the last term only, and the earlier terms use SQLite's default, which is
	 * also ascending. A null orderBy leaves the order unspecified.
	 */
	private LinkedList<Long> queryTrackIds(Long albumId, String orderBy) {
		Cursor trackCursor;
		LinkedList<Long> trackIds;

		trackIds = new LinkedList<Long>();
		trackCursor = null;
		try {
			trackCursor = db.rawQuery(availableTrackIdsByAlbumQuery + (orderBy != null ? " ORDER BY " + orderBy + " ASC" : ""),
					new String[] { String.valueOf(albumId) });
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					trackIds.add(new Long(trackCursor.getLong(0)));
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null)
				trackCursor.close();
		}

		return trackIds;
	}

	/**
	 * Matches cover_path exactly and returns every album sharing that cover, in unspecified order.
	 */
	public final LinkedList<Long> getAlbumIdsByCoverPath(String path) {
		Cursor trackCursor;
		LinkedList<Long> albumIds;

		albumIds = new LinkedList<Long>();
		trackCursor = null;
		try {
			trackCursor = db.rawQuery(albumIdsByCoverPathQuery, new String[] { String.valueOf(path) });
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					albumIds.add(new Long(trackCursor.getLong(0)));
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null)
				trackCursor.close();
		}

		return albumIds;
	}
	
	/**
	 * Returns albums flagged has_local_tracks that have at least one track in the genre, whatever
	 * that track's availability. GROUP BY gives one id per album.
	 */
	public final LinkedList<Long> getLocalAlbumIdsByGenre(Long genreId) {
		Cursor trackCursor;
		LinkedList<Long> albumIds;

		albumIds = new LinkedList<Long>();
		trackCursor = null;
		try {
			trackCursor = db.rawQuery(localAlbumIdsByGenreQuery, new String[] { String.valueOf(genreId) });
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					albumIds.add(new Long(trackCursor.getLong(0)));
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null)
				trackCursor.close();
		}

		return albumIds;
	}
	
	/**
	 * Ordered by album name. rowLimit is not consulted here.
	 */
	public final LinkedList<Long> getLocalAlbumIdsByArtist(Long artistId) {
		Cursor trackCursor;
		LinkedList<Long> albumIds;

		albumIds = new LinkedList<Long>();
		trackCursor = null;
		try {
			trackCursor = db.rawQuery(localAlbumIdsByArtistQuery, new String[] { String.valueOf(artistId) });
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					albumIds.add(Long.valueOf(trackCursor.getLong(0)));
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null)
				trackCursor.close();
		}

		return albumIds;
	}
	
	/**
	 * Ordered by album name. mergeAlbumsByName scans this list for candidates.
	 */
	public final LinkedList<Long> getLocalAlbumIds() {
		Cursor trackCursor;
		LinkedList<Long> albumIds;

		albumIds = new LinkedList<Long>();
		trackCursor = null;
		try {
			trackCursor = db.rawQuery(localAlbumIdsQuery, new String[0]);
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					albumIds.add(Long.valueOf(trackCursor.getLong(0)));
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null)
				trackCursor.close();
		}

		return albumIds;
	}
	
	/**
	 * Each artist that has at least one album flagged has_local_tracks appears once, ordered by
	 * artist name.
	 */
	public final LinkedList<Long> getLocalArtistIds() {
		Cursor trackCursor;
		LinkedList<Long> artistIds;

		artistIds = new LinkedList<Long>();
		trackCursor = null;
		try {
			trackCursor = db.rawQuery(localArtistIdsQuery, new String[0]);
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					artistIds.add(new Long(trackCursor.getLong(0)));
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null)
				trackCursor.close();
		}

		return artistIds;
	}
	
	/**
	 * A genre qualifies only when at least one of its tracks is flagged available_locally. Results
	 * are ordered by genre name.
	 */
	public final LinkedList<Long> getLocalGenreIds() {
		Cursor trackCursor;
		LinkedList<Long> genreIds;

		genreIds = new LinkedList<Long>();
		trackCursor = null;
		try {
			trackCursor = db.rawQuery(localGenreIdsQuery, new String[0]);
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					genreIds.add(new Long(trackCursor.getLong(0)));
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null)
				trackCursor.close();
		}

		return genreIds;
	}

	/**
	 * Returns every track of the album whatever its availability or remote id, in unspecified
	 * order. updateAlbumInternal and mergeAlbumsByName rely on getting all of them.
	 */
	public final LinkedList<Long> getTrackIdsByAlbum(Long albumId) {
		Cursor trackCursor;
		LinkedList<Long> albumIds;

		albumIds = new LinkedList<Long>();
		trackCursor = null;
		try {
			trackCursor = db.rawQuery("SELECT _id FROM Track WHERE _album_id_fk=?", new String[] { String.valueOf(albumId) });
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					albumIds.add(Long.valueOf(trackCursor.getLong(0)));
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null)
				trackCursor.close();
		}

		return albumIds;
	}

	/**
	 * These getters read only the caches and return null for an id that was never loaded or
	 * written through this object.
	 */
	public final Artist getArtist(Long id) {
		return artistsById.get(id);
	}

	public final Album getAlbum(Long id) {
		return albumsById.get(id);
	}

	public final Track getTrack(Long id) {
		return tracksById.get(id);
	}

	public final Genre getGenre(Long id) {
		return genresById.get(id);
	}

	public final Playlist getPlaylist(Long id) {
		return playlistsById.get(id);
	}

	public final Playlist getPlaylistByName(String name) {
		return playlistsByName.get(name);
	}

	public final Playlist getPlaylistByPath(String path) {
		return playlistsByPath.get(path);
	}

	/**
	 * Builds a fresh list and map from the table. readAlbums resolves artists through artistsById,
	 * so this must run before loadAlbums.
	 */
	private void loadArtists() {
		Artist a;
		LinkedList<Artist> artists;

		this.artists = new LinkedList<Artist>();
		artistsById = new HashMap<Long, Artist>();

		artists = readArtists();
		for (Artist artist : artists) {
			a = artist;
			this.artists.add(a);
			artistsById.put(new Long(a.id), a);
		}
	}

	private void loadAlbums() {
		Album a;
		LinkedList<Album> albums;

		this.albums = new LinkedList<Album>();
		albumsById = new HashMap<Long, Album>();

		albums = readAlbums();
		for (Album album : albums) {
			a = album;
			this.albums.add(a);
			albumsById.put(new Long(a.id), a);
		}
	}

	/**
	 * The block synchronizes on the list it has just created. readTracks needs albums and genres
	 * cached already.
	 */
	private void loadTracks() {
		Track t;
		Long l;
		LinkedList<Track> tracks;

		this.tracks = new LinkedList<Track>();
		tracksById = new HashMap<Long, Track>();

		tracks = new LinkedList<Track>();
		readTracks(allTracksQuery, tracks);

		synchronized (this.tracks) {
			for (Track track : tracks) {
				t = track;
				this.tracks.add(t);
				l = new Long(t.trackId);
				tracksById.put(l, t);
			}
		}
	}

	private void loadGenres() {
		Genre g;
		LinkedList<Genre> genres;

		this.genres = new LinkedList<Genre>();
		genresById = new HashMap<Long, Genre>();
		genresByName = new HashMap<String, Genre>();
		genres = readGenres();
		for (Genre genre : genres) {
			g = genre;
			this.genres.add(g);
			genresById.put(new Long(g.id), g);
			genresByName.put(g.name, g);
		}
	}

	/**
	 * A repeated name or path leaves the name and path maps holding the last playlist read, while
	 * the list and id map hold all of them.
	 */
	private void loadPlaylists() {
		Playlist p;
		LinkedList<Playlist> playlists;

		playlistsByPath = new HashMap<String, Playlist>();
		this.playlists = new LinkedList<Playlist>();
		playlistsById = new HashMap<Long, Playlist>();
		playlistsByName = new HashMap<String, Playlist>();

		playlists = readPlaylists();
		for (Playlist playlist : playlists) {
			p = playlist;
			this.playlists.add(p);
			playlistsById.put(new Long(p.id), p);
			playlistsByName.put(p.name, p);
			if (p.path != null && p.path.length() > 0)
				playlistsByPath.put(p.path, p);
		}
	}

	public final Genre getGenreByName(String name) {
		return genresByName.get(name);
	}

	/**
	 * Walks every matching row and returns the last id, or null when no album has that name under
	 * the artist.
	 */
	public final Long getAlbumIdByNameAndArtist(String name, long artistId) {
		Long ret;
		Cursor query;

		query = null;
		ret = null;
		try {
			query = db.rawQuery(albumIdByNameAndArtistQuery, new String[] { name, String.valueOf(artistId) });
			if (query != null && query.moveToFirst()) {
				do {
					ret = new Long(query.getLong(0));
				} while (query.moveToNext());
			}
		} finally {
			if (query != null) {
				query.close();
			}
		}

		return ret;
	}

	/**
	 * Returns the last id whose name matches, or null when none does.
	 */
	public final Long getArtistIdByName(String name) {
		Long ret;
		Cursor query;

		query = null;
		ret = null;
		try {
			query = db.rawQuery(artistIdByNameQuery, new String[] { name });
			if (query != null && query.moveToFirst()) {
				do {
					ret = new Long(query.getLong(0));
				} while (query.moveToNext());
			}
		} finally {
			if (query != null) {
				query.close();
			}
		}

		return ret;
	}

	/**
	 * Returns the cache list itself rather than a copy.
	 */
	public final LinkedList<Track> getTracks() {
		return tracks;
	}

	/**
	 * Each search binds the raw filter into its LIKE pattern and returns matching ids in
	 * unspecified order; none of them consult rowLimit.
	 */
	public final LinkedList<Long> searchArtistIds(String filter) {
		LinkedList<Long> artistIds;
		Cursor queryCursor;

		artistIds = new LinkedList<Long>();
		queryCursor = null;
		try {
			queryCursor = db.rawQuery(artistIdsByNameLikeQuery, new String[] { filter });
			if (queryCursor != null && queryCursor.moveToFirst()) {
				do {
					artistIds.add(Long.valueOf(queryCursor.getLong(0)));
				} while (queryCursor.moveToNext());
			}
		} finally {
			if (queryCursor != null) {
				queryCursor.close();
			}
		}

		return artistIds;
	}

	public final LinkedList<Long> searchAlbumIds(String filter) {
		LinkedList<Long> albumIds;
		Cursor queryCursor;

		albumIds = new LinkedList<Long>();
		queryCursor = null;
		try {
			queryCursor = db.rawQuery(albumIdsByNameLikeQuery, new String[] { filter });
			if (queryCursor != null && queryCursor.moveToFirst()) {
				do {
					albumIds.add(Long.valueOf(queryCursor.getLong(0)));
				} while (queryCursor.moveToNext());
			}
		} finally {
			if (queryCursor != null) {
				queryCursor.close();
			}
		}

		return albumIds;
	}

	public final LinkedList<Long> searchTrackIds(String filter) {
		LinkedList<Long> trackIds;
		Cursor queryCursor;

		trackIds = new LinkedList<Long>();
		queryCursor = null;
		try {
			queryCursor = db.rawQuery(trackIdsByNameLikeQuery, new String[] { filter });
			if (queryCursor != null && queryCursor.moveToFirst()) {
				do {
					trackIds.add(Long.valueOf(queryCursor.getLong(0)));
				} while (queryCursor.moveToNext());
			}
		} finally {
			if (queryCursor != null) {
				queryCursor.close();
			}
		}

		return trackIds;
	}

	/**
	 * A given orderBy is appended unbound. With null the row order is unspecified;
	 * getPlaylistsWithTracks passes Playlist_set._id.
	 */
	public final LinkedList<Long> getPlaylistTrackIds(long playlistId, String orderBy) {
		Cursor playlistCursor;
		LinkedList<Long> trackIds;

		playlistCursor = null;
		trackIds = new LinkedList<Long>();
		try {
			if (orderBy != null)
				playlistCursor = db.rawQuery(playlistTracksQuery + " ORDER BY " + orderBy, new String[] { String.valueOf(playlistId) });
			else
				playlistCursor = db.rawQuery(playlistTracksQuery, new String[] { String.valueOf(playlistId) });
			if (playlistCursor != null && playlistCursor.moveToFirst()) {
				do {
					trackIds.add(new Long(playlistCursor.getLong(0)));
				} while (playlistCursor.moveToNext());
			}
		} finally {
			if (playlistCursor != null)
				playlistCursor.close();
		}

		return trackIds;
	}

	/**
	 * With remote set, the method selects albums with is_remote=1, otherwise albums with
	 * is_remote=0. Both count an album once however many of its tracks carry the genre. Honours
	 * rowLimit.
	 */
	public final LinkedList<Long> getAlbumIdsByGenre(long genreId, String orderBy, boolean remote) {
		Cursor gidCursor;
		LinkedList<Long> albumIds;

		gidCursor = null;
		albumIds = new LinkedList<Long>();
		try {
			if (remote) {
				if (orderBy != null)
					gidCursor = db.rawQuery(remoteAlbumIdsByGenreQuery + " ORDER BY " + orderBy, new String[] { String.valueOf(genreId) });
				else
					gidCursor = db.rawQuery(remoteAlbumIdsByGenreQuery, new String[] { String.valueOf(genreId) });
			} else {
				if (orderBy != null)
					gidCursor = db.rawQuery(nonRemoteAlbumIdsByGenreQuery + " ORDER BY " + orderBy, new String[] { String.valueOf(genreId) });
				else
					gidCursor = db.rawQuery(nonRemoteAlbumIdsByGenreQuery, new String[] { String.valueOf(genreId) });
			}
			if (gidCursor != null && gidCursor.moveToFirst()) {
				do {
					albumIds.add(new Long(gidCursor.getLong(0)));
					// With rowLimit at 2, the loop stops after the second id.
					if (--rowLimit == 0)
						break;
				} while (gidCursor.moveToNext());
			}
		} finally {
			if (gidCursor != null) {
				gidCursor.close();
			}
		}

		// Resets the cap so it covers a single call. An exception thrown above skips this line and
		// leaves the cap pending.
		rowLimit = -1;
		return albumIds;
	}

	public final LinkedList<Long> getLocalAlbumIdsOfArtist(long artistId) {
		return getLocalAlbumIdsByArtist(Long.valueOf(artistId));
	}
	
	/**
	 * Splits local from remote on Album.remote_id; both queries order by album name. Honours
	 * rowLimit.
	 */
	public final LinkedList<Long> getAlbumIdsByArtist(long artistId, boolean remote) {
		Cursor aidCursor;
		LinkedList<Long> albumIds;

		aidCursor = null;
		albumIds = new LinkedList<Long>();
		try {
			if (remote) {
				aidCursor = db.rawQuery(remoteAlbumsByArtistQuery, new String[] { String.valueOf(artistId) });
			} else {
				aidCursor = db.rawQuery(localAlbumsByArtistQuery, new String[] { String.valueOf(artistId) });
			}
			if (aidCursor != null && aidCursor.moveToFirst()) {
				do {
					albumIds.add(new Long(aidCursor.getLong(0)));
					if (--rowLimit == 0)
						break;
				} while (aidCursor.moveToNext());
			}
		} finally {
			if (aidCursor != null) {
				aidCursor.close();
			}
		}

		rowLimit = -1;
		return albumIds;
	}

	/**
	 * Local means no remote id and fake=0; remote means a remote id and fake=0. The appended ASC
	 * attaches to the last orderBy term. Honours rowLimit.
	 */
	public final LinkedList<Long> getTracksByAlbum(long albumId, String orderBy, boolean remote) {
		LinkedList<Long> trackIds;
		Cursor aidCursor;

		aidCursor = null;
		trackIds = new LinkedList<Long>();
		try {
			if (remote) {
				if (orderBy != null)
					aidCursor = db.rawQuery(remoteTracksByAlbumQuery + " ORDER BY " + orderBy + " ASC", new String[] { String.valueOf(albumId) });
				else
					aidCursor = db.rawQuery(remoteTracksByAlbumQuery, new String[] { String.valueOf(albumId) });
			} else {
				if (orderBy != null)
					aidCursor = db.rawQuery(localTracksByAlbumQuery + " ORDER BY " + orderBy + " ASC", new String[] { String.valueOf(albumId) });
				else
					aidCursor = db.rawQuery(localTracksByAlbumQuery, new String[] { String.valueOf(albumId) });
			}
			if (aidCursor != null && aidCursor.moveToFirst()) {
				do {
					trackIds.add(new Long(aidCursor.getLong(0)));
					if (--rowLimit == 0)
						break;
				} while (aidCursor.moveToNext());
			}
		} finally {
			if (aidCursor != null) {
				aidCursor.close();
			}
		}

		rowLimit = -1;
		return trackIds;
	}

	/**
	 * Returns the first matching id, or null. upsertPlaylist uses it to learn which id SQLite
	 * stored.
	 */
	private Long findPlaylistIdByPath(String path) {
		Cursor plsCursor;
		Long playlistId;

		playlistId = null;
		plsCursor = null;
		try {
			plsCursor = db.rawQuery(playlistIdByPathQuery, new String[] { path });
			if (plsCursor != null && plsCursor.moveToFirst()) {
				playlistId = plsCursor.getLong(0);
			}
		} finally {
			if (plsCursor != null) {
				plsCursor.close();
			}
		}

		return playlistId;
	}

	private Long findPlaylistIdByName(String name) {
		Cursor plsCursor;
		Long playlistId;

		playlistId = null;
		plsCursor = null;
		try {
			plsCursor = db.rawQuery(playlistIdByNameQuery, new String[] { name });
			if (plsCursor != null && plsCursor.moveToFirst()) {
				playlistId = plsCursor.getLong(0);
			}
		} finally {
			if (plsCursor != null) {
				plsCursor.close();
			}
		}

		return playlistId;
	}

	/**
	 * Reads the Playlist table rather than the cache, and honours rowLimit.
	 */
	public final LinkedList<Long> getPlaylistIds() {
		Cursor plsCursor;
		LinkedList<Long> playlistIds;

		plsCursor = null;
		playlistIds = new LinkedList<Long>();
		try {
			plsCursor = db.rawQuery(playlistsQuery, null);
			if (plsCursor != null && plsCursor.moveToFirst()) {
				do {
					playlistIds.add(new Long(plsCursor.getLong(0)));
					if (--rowLimit == 0)
						break;
				} while (plsCursor.moveToNext());
			}
		} finally {
			if (plsCursor != null) {
				plsCursor.close();
			}
		}

		rowLimit = -1;
		return playlistIds;
	}

	public final LinkedList<Long> getLocalGenreIdsOrdered() {
		return queryGenreIds("name", false);
	}

	/**
	 * Splits on Genre.remote_id, so a genre with no locally available tracks still counts as local
	 * here, unlike in getLocalGenreIds. Honours rowLimit.
	 */
	public final LinkedList<Long> queryGenreIds(String orderBy, boolean remote) {
		Cursor gnrCursor;
		LinkedList<Long> genreIds;

		gnrCursor = null;
		genreIds = new LinkedList<Long>();
		try {
			if (remote) {
				gnrCursor = db.rawQuery(remoteGenresQuery + (orderBy != null ? " ORDER BY " + orderBy : ""), null);
			} else {
				gnrCursor = db.rawQuery(localGenresQuery + (orderBy != null ? " ORDER BY " + orderBy : ""), null);
			}
			if (gnrCursor != null && gnrCursor.moveToFirst()) {
				do {
					genreIds.add(new Long(gnrCursor.getLong(0)));
					if (--rowLimit == 0)
						break;
				} while (gnrCursor.moveToNext());
			}
		} finally {
			if (gnrCursor != null) {
				gnrCursor.close();
			}
		}

		rowLimit = -1;
		return genreIds;
	}

	/**
	 * Reads local genres first and remote ones second, reusing one cursor variable for both
	 * passes.
	 */
	private LinkedList<Genre> readGenres() {
		Cursor gnrCursor;
		LinkedList<Genre> genres;

		gnrCursor = null;
		genres = new LinkedList<Genre>();
		try {
			gnrCursor = db.rawQuery(localGenresQuery, null);
			if (gnrCursor != null && gnrCursor.moveToFirst()) {
				do {
					Genre g = new Genre();
					g.id = gnrCursor.getLong(0);
					g.remoteId = gnrCursor.getString(1);
					g.name = gnrCursor.getString(2);
					genres.add(g);
				} while (gnrCursor.moveToNext());
			}
		} finally {
			if (gnrCursor != null) {
				gnrCursor.close();
			}
		}
		try {
			gnrCursor = db.rawQuery(remoteGenresQuery, null);
			if (gnrCursor != null && gnrCursor.moveToFirst()) {
				do {
					Genre g = new Genre();
					g.id = gnrCursor.getLong(0);
					g.remoteId = gnrCursor.getString(1);
					g.name = gnrCursor.getString(2);
					genres.add(g);
				} while (gnrCursor.moveToNext());
			}
		} finally {
			if (gnrCursor != null) {
				gnrCursor.close();
			}
		}

		return genres;
	}

	private LinkedList<Playlist> readPlaylists() {
		Cursor plsCursor;
		LinkedList<Playlist> playlists;

		plsCursor = null;
		playlists = new LinkedList<Playlist>();
		try {
			plsCursor = db.rawQuery(playlistsQuery, null);
			if (plsCursor != null && plsCursor.moveToFirst()) {
				do {
					Playlist p = new Playlist();
					p.id = plsCursor.getLong(0);
					p.name = plsCursor.getString(1);
					p.dateAdded = plsCursor.getLong(2);
					p.dateModified = plsCursor.getLong(3);
					p.path = plsCursor.getString(4);
					playlists.add(p);
				} while (plsCursor.moveToNext());
			}
		} finally {
			if (plsCursor != null) {
				plsCursor.close();
			}
		}

		return playlists;
	}

	/**
	 * Formats are not cached, so each call reads the table.
	 */
	public final LinkedList<Format> getFormats() {
		Cursor fmtCursor;
		LinkedList<Format> formats;

		fmtCursor = null;
		formats = new LinkedList<Format>();
		try {
			fmtCursor = db.rawQuery(formatsQuery, null);
			if (fmtCursor != null && fmtCursor.moveToFirst()) {
				do {
					Format f = new Format();
					f.id = fmtCursor.getLong(0);
					f.name = fmtCursor.getString(1);
					formats.add(f);
				} while (fmtCursor.moveToNext());
			}
		} finally {
			if (fmtCursor != null) {
				fmtCursor.close();
			}
		}

		return formats;
	}

	/**
	 * Splits on Album.remote_id and returns ids in unspecified order. Honours rowLimit.
	 */
	public final LinkedList<Long> getAlbumIds(boolean remote) {
		Cursor almCursor;
		LinkedList<Long> albumIds;

		almCursor = null;
		albumIds = new LinkedList<Long>();
		try {
			if (remote) {
				almCursor = db.rawQuery(remoteAlbumsQuery, null);
			} else {
				almCursor = db.rawQuery(localAlbumsQuery, null);
			}
			if (almCursor != null && almCursor.moveToFirst()) {
				do {
					albumIds.add(new Long(almCursor.getLong(0)));
					if (--rowLimit == 0)
						break;
				} while (almCursor.moveToNext());
			}
		} finally {
			if (almCursor != null) {
				almCursor.close();
			}
		}

		rowLimit = -1;
		return albumIds;
	}

	/**
	 * Reads remote albums before local ones. Each artist comes from artistsById, so it is null
	 * when that artist is not cached. hasLocalTracks is read from column 5.
	 */
	private LinkedList<Album> readAlbums() {
		Cursor almCursor;
		LinkedList<Album> albums;

		almCursor = null;
		albums = new LinkedList<Album>();
		try {
			almCursor = db.rawQuery(remoteAlbumsQuery, null);
			if (almCursor != null && almCursor.moveToFirst()) {
				do {
					Album a = new Album();
					a.id = almCursor.getLong(0);
					a.name = almCursor.getString(1);
					a.coverUrl = almCursor.getString(2);
					a.isRemote = almCursor.getLong(3) > 0;
					a.remoteId = almCursor.getString(4);
					a.hasLocalTracks = almCursor.getInt(5) != 0;
					a.artist = getArtist(almCursor.getLong(6));
					albums.add(a);
				} while (almCursor.moveToNext());
			}
		} finally {
			if (almCursor != null) {
				almCursor.close();
			}
		}
		try {
			almCursor = db.rawQuery(localAlbumsQuery, null);
			if (almCursor != null && almCursor.moveToFirst()) {
				do {
					Album a = new Album();
					a.id = almCursor.getLong(0);
					a.name = almCursor.getString(1);
					a.coverUrl = almCursor.getString(2);
					a.isRemote = almCursor.getLong(3) > 0;
					a.remoteId = almCursor.getString(4);
					a.hasLocalTracks = almCursor.getInt(5) != 0;
					a.artist = getArtist(almCursor.getLong(6));
					albums.add(a);
				} while (almCursor.moveToNext());
			}
		} finally {
			if (almCursor != null) {
				almCursor.close();
			}
		}

		return albums;
	}

	/**
	 * Splits on Artist.remote_id. A given orderBy is appended unbound. Honours rowLimit.
	 */
	public final LinkedList<Long> getArtistIds(String orderBy, boolean remote) {
		Cursor artCursor;
		LinkedList<Long> artistIds;

		artCursor = null;
		artistIds = new LinkedList<Long>();
		try {
			if (remote) {
				if (orderBy != null)
					artCursor = db.rawQuery(remoteArtistsQuery + " ORDER BY " + orderBy, null);
				else
					artCursor = db.rawQuery(remoteArtistsQuery, null);
			} else {
				if (orderBy != null)
					artCursor = db.rawQuery(localArtistsQuery + " ORDER BY " + orderBy, null);
				else
					artCursor = db.rawQuery(localArtistsQuery, null);
			}
			if (artCursor != null && artCursor.moveToFirst()) {
				do {
					artistIds.add(new Long(artCursor.getLong(0)));
					if (--rowLimit == 0)
						break;
				} while (artCursor.moveToNext());
			}
		} finally {
			if (artCursor != null) {
				artCursor.close();
			}
		}

		rowLimit = -1;
		return artistIds;
	}

	/**
	 * writeTrack's recovery path also calls this, only to log the table contents; those objects do
	 * not enter the cache.
	 */
	private LinkedList<Artist> readArtists() {
		Cursor artCursor;
		LinkedList<Artist> artists;

		artCursor = null;
		artists = new LinkedList<Artist>();
		try {
			artCursor = db.rawQuery(localArtistsQuery, null);
			if (artCursor != null && artCursor.moveToFirst()) {
				do {
					Artist a = new Artist();
					a.id = artCursor.getLong(0);
					a.remoteId = artCursor.getString(1);
					a.name = artCursor.getString(2);
					artists.add(a);
				} while (artCursor.moveToNext());
			}
		} finally {
			if (artCursor != null) {
				artCursor.close();
			}
		}
		try {
			artCursor = db.rawQuery(remoteArtistsQuery, null);
			if (artCursor != null && artCursor.moveToFirst()) {
				do {
					Artist a = new Artist();
					a.id = artCursor.getLong(0);
					a.remoteId = artCursor.getString(1);
					a.name = artCursor.getString(2);
					artists.add(a);
				} while (artCursor.moveToNext());
			}
		} finally {
			if (artCursor != null) {
				artCursor.close();
			}
		}

		return artists;
	}

	/**
	 * Returns every track row flagged available_locally, remote or not. Honours rowLimit.
	 */
	private LinkedList<Long> getAvailableTrackIds() {
		Cursor trackCursor;
		LinkedList<Long> trackIds;

		trackCursor = null;
		trackIds = new LinkedList<Long>();
		try {
			trackCursor = db.rawQuery(availableLocallyTrackIdsQuery, null);
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					trackIds.add(new Long(trackCursor.getLong(0)));
					if (--rowLimit == 0)
						break;
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null) {
				trackCursor.close();
			}
		}

		rowLimit = -1;
		return trackIds;
	}

	/**
	 * The inner joins in localTracksQuery mean only tracks whose album, artist, genre and format
	 * rows exist are returned. Honours rowLimit.
	 */
	public final LinkedList<Long> getLocalTrackIds() {
		Cursor trackCursor;
		LinkedList<Long> trackIds;

		trackCursor = null;
		trackIds = new LinkedList<Long>();
		try {
			trackCursor = db.rawQuery(localTracksQuery, null);
			if (trackCursor != null && trackCursor.moveToFirst()) {
				do {
					trackIds.add(new Long(trackCursor.getLong(0)));
					if (--rowLimit == 0)
						break;
				} while (trackCursor.moveToNext());
			}
		} finally {
			if (trackCursor != null) {
				trackCursor.close();
			}
		}

		rowLimit = -1;
		return trackIds;
	}

	/**
	 * Requires albums and genres to be cached. The album comes from albumsById using column 15 and
	 * the genre from genresByName using column 21, and either is null when absent. Of the format,
	 * only its name is set.
	 */
	private void readTracks(String query, LinkedList<Track> list) {
		Cursor tracksCursor;

		tracksCursor = null;
		try {
			tracksCursor = db.rawQuery(query, null);
			if (tracksCursor != null && tracksCursor.moveToFirst()) {
				do {
					Track t = new Track();
					t.trackId = tracksCursor.getLong(0);
					t.name = tracksCursor.getString(1);
					t.path = tracksCursor.getString(2);
					t.number = tracksCursor.getInt(3);
					t.year = tracksCursor.getInt(4);
					t.duration = tracksCursor.getLong(5);
					t.bitrate = tracksCursor.getInt(6);
					t.sampleRate = tracksCursor.getInt(7);
					t.channels = tracksCursor.getString(8);
					t.playbacks = tracksCursor.getInt(9);
					t.dateModified = tracksCursor.getLong(10);
					t.dateAdded = tracksCursor.getLong(11);
					t.dateLastPlayed = tracksCursor.getLong(12);
					t.rating = tracksCursor.getInt(13);
					t.remoteId = tracksCursor.getString(14);
					t.album = getAlbum(tracksCursor.getLong(15));
					t.genre = getGenreByName(tracksCursor.getString(21));
					t.format.name = tracksCursor.getString(22);
					t.fake = tracksCursor.getInt(23);
					t.availableLocally = tracksCursor.getInt(24) != 0;

					list.add(t);
				} while (tracksCursor.moveToNext());
			}
		} finally {
			if (tracksCursor != null) {
				tracksCursor.close();
			}
		}
	}

	// returns number of tracks removed (so deleted count == trackList.size() if no error happened)
	public final int deleteTracksByIds(LinkedList<Long> trackIds) {
		int i, deleted;

		// by path deletes correctly the associated data
		deleted = 0;
		db.beginTransaction();
		try {
			for (i = 0; i < trackIds.size(); i++)
				if (deleteTracksByPath(getTrack(trackIds.get(i)).path) > 0)
					deleted++;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return deleted;
	}

	// deletes a single track
	public final boolean deleteTrackByPath(String path) {
		int count;

		db.beginTransaction();
		try {
			count = deleteTracksByPath(path);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return count > 0;
	}

	/**
	 * Wraps rewriteTrackInternal in a transaction so the delete and the rewrite commit together.
	 */
	public final boolean rewriteTrack(Track track) {
		boolean ret;

		db.beginTransaction();
		try {
			ret = rewriteTrackInternal(track);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return ret;
	}
	
	/**
	 * Changes only the table; the cached Track keeps whatever remoteId it had.
	 */
	public final boolean setTrackRemoteId(Track track) {
		int count;
		ContentValues cv;
		boolean ret;
		
		version++;
		db.beginTransaction();
		try {
			cv = new ContentValues(1);
			cv.put("remote_id", track.remoteId);
			if ((count = db.update("Track", cv, "_id=?",
					new String[] { String.valueOf(track.trackId) })) > 0) {
				ret = true;
			} else {
				ret = false;
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * Deletes by oldPath, then writes under track.path in one transaction, keeping trackId,
	 * date_added and, when positive, the album id. A throw from the write rolls back the delete as
	 * well. The delete also removes the track from its playlists, and the rewrite does not restore
	 * those memberships.
	 */
	public final boolean updateTrack(Track track, String oldPath) {
		boolean ret;

		version++;
		db.beginTransaction();
		try {
			deleteTracksByPath(oldPath);
			// true when executeInsert returned a row id.
			ret = writeTrack(track, true, true) > 0;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return ret;
	}

	// returns number of tracks rewritten (so the count == tracks.size() if no error happened)
	public final int rewriteTracks(LinkedList<Track> tracks) {
		int i, rewritten;

		rewritten = 0;
		db.beginTransaction();
		try {
			for (i = 0; i < tracks.size(); i++)
				if (rewriteTrackInternal(tracks.get(i)))
					rewritten++;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return rewritten;
	}

	/**
	 * Supplies the transaction that updateArtistInternal does not open itself.
	 */
	public final boolean updateArtist(Artist a) {
		boolean ret;

		db.beginTransaction();
		try {
			ret = updateArtistInternal(a);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return ret;
	}

	/**
	 * Re-homes every track of album a. It reads the album's track ids from the table, maps them to
	 * cached Tracks while logging and skipping ids not cached, deletes each by path, then rewrites
	 * each with t.album = a and its ids kept. Deleting all tracks first lets deleteTracksByPath
	 * drop the old album row, or the artist when it has no other album, before the rewrite
	 * recreates rows for a's current name and artist. The deletes also remove these tracks from
	 * their playlists.
	 */
	private boolean updateAlbumInternal(Album a) {
		LinkedList<Long> aidList;
		Track t;
		int c;
		boolean ret;
		LinkedList<Track> trackList;

		version++;
		ret = false;
		db.beginTransaction();
		try {
			version++;
			if (a != null) {
				aidList = getTrackIdsByAlbum(Long.valueOf(a.id));
				trackList = new LinkedList<Track>();
				for (Long id : aidList) {
					t = getTrack(id);
					if (t == null) {
						Logger.warn("@ LibraryCore", "Error while converting ids to tracks: Track for ID " + id + " is null!");
					} else 
						trackList.add(t);
				}

				for (int i = 0; i < trackList.size(); i++)
					deleteTracksByPath(trackList.get(i).path);

				c = 0;
				for (int i = 0; i < trackList.size(); i++) {
					t = trackList.get(i);
					t.album = a;
					c = writeTrack(t, true, true) > 0 ? c + 1 : c;
				}

				// For example, 4 ids of which 1 is not cached give a trackList of size 3, and ret
				// is true only when all 3 writes return a row id. A null album returns false.
				ret = trackList.size() == c;
			} else
				Logger.warn("@ LibraryCore", "updateAlbumInternal - album is null");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return ret;
	}

	/**
	 * Returns true when the membership insert returns a row id. It opens its own transaction per
	 * track.
	 */
	private boolean addTrackToPlaylist(Playlist p, Long trackId) {
		long i;
		boolean ret;

		ret = false;
		db.beginTransaction();
		try {
			i = upsertPlaylist(p, trackId);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (i > 0)
			ret = true;

		return ret;
	}

	/**
	 * A null list or playlist is logged and returns 0 without touching anything. Null ids inside
	 * the list are logged with a stack trace and skipped. All inserts share one transaction, and
	 * listeners are notified once afterwards even when nothing was inserted.
	 */
	public final int insertTracksIntoPlaylist(Playlist p, LinkedList<Long> trackList) {
		int c, size;

		c = 0;
		if (trackList == null)
			Logger.warn("@ LibraryCore", "insertTracksIntoPlaylist, trackList is null");
		else if (p == null)
			Logger.warn("@ LibraryCore", "insertTracksIntoPlaylist, playlist is null");
		else {
			db.beginTransaction();
			try {
				size = trackList.size();
				for (int i = 0; i < size; i++) {
					Long id = (Long) trackList.get(i);
					if (id == null) {
						Exception e;

						Logger.warn("@ LibraryCore", "insertTracksIntoPlaylist, trackId is null!, trackList size is " + size + " printing stack and continuing");
						e = new Exception();
						e.fillInStackTrace();
						e.printStackTrace();
					} else if (upsertPlaylist(p, (Long) id) > 0) {
						c++;
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			notifyListeners();
		}

		return c;
	}

	// returns true if the track row was written
	public final boolean insertTrack(Track track) {
		boolean r;
		long a;

		r = false;
		db.beginTransaction();
		try {
			a = writeTrack(track, false, false);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (a > 0)
			r = true;

		return r;
	}

	// returns successfully inserted track number, that is trackList.size() if insertion is
	// successful for every track in trackList
	public final int insertTracks(LinkedList<Track> tracks) {
		int c, done;

		db.beginTransaction();
		try {
			c = tracks.size();
			done = 0;
			for (int i = 0; i < c; i++) {
				if (writeTrack(tracks.get(i), false, false) > 0) {
					done++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return done;
	}

	/**
	 * Saves an artist, matching by name first. The same name under the same id updates a changed
	 * remote id only. The same name under another id merges this artist into that one. No row with
	 * the name means the row with artist.id is renamed. Only the merge case patches the caches.
	 * There is no transaction here, so updateArtist supplies one.
	 */
	private boolean updateArtistInternal(Artist artist) {
		int c;
		boolean retVal;
		Cursor query, cursor, subCursor;
		long oldArtistId, albumId, destAlbumId;
		ContentValues cv;
		String albumName;

		version++;
		retVal = false;
		query = cursor = subCursor = null;
		try {
			// looks up the artist sharing the name
			cursor = db.query("Artist", new String[] { "_id, remote_id" },
					"name=?", new String[] { artist.name }, null, null, null);
			// if found
			if (cursor != null && cursor.moveToFirst()) {
				oldArtistId = cursor.getLong(0);
				// if the stored artist is "artist" itself
				if (oldArtistId == artist.id) {
					// remote ids are strings
					String oldRemoteId = cursor.getString(1);
					// unchanged remote id (both null or equal): nothing is written
					if ((oldRemoteId == null && artist.remoteId == null) || (oldRemoteId != null && oldRemoteId.equals(artist.remoteId))) {
						retVal = false;
					} else {
						cv = new ContentValues(1);
						cv.put("remote_id", artist.remoteId);
						c = db.update("Artist", cv, "_id=?", new String[] { String.valueOf(artist.id) });
						retVal = true;
					}
				} else {
					// another artist has this name: move the albums of "artist" to it
					query = db.query("Album", new String[] { "_id", "name" },
							"_artist_id_fk=?", new String[] { String.valueOf(artist.id) }, null, null, null);
					// Each album of the artist being merged away is either folded into a
					// same-named album of the surviving artist or re-pointed to that artist.
					if (query != null && query.moveToFirst()) {
						do {
							albumId = query.getLong(0);
							albumName = query.getString(1);
							subCursor = db.query("Album", new String[] { "_id" },
									"name=? AND _artist_id_fk=?", new String[] {
											albumName, String.valueOf(oldArtistId) }, null, null, null);

							// if old artist has this album, move tracks to old artist album id, delete this album
							if (subCursor != null && subCursor.moveToFirst()) {
								destAlbumId = subCursor.getLong(0);
								cv = new ContentValues(1);
								cv.put("_album_id_fk", destAlbumId);
								c = db.update("Track", cv, "_album_id_fk=?",
										new String[] { String.valueOf(albumId) });
								db.delete("Album", "_id=?", new String[] { String.valueOf(albumId) });
								// The folded album leaves the caches. When the surviving album is
								// cached, cached tracks still pointing at the removed object are
								// redirected to it under the tracks lock.
								Album oldAlbum = albumsById.remove(Long.valueOf(albumId));
								Album destAlbum = albumsById.get(Long.valueOf(destAlbumId));
								if (oldAlbum != null) {
									albums.remove(oldAlbum);
									if (destAlbum != null)
										synchronized (tracks) {
											for (Track t : tracks)
												if (t.album == oldAlbum)
													t.album = destAlbum;
										}
								}
							}
							// else just move the album to the old artist by replacing the artist id
							else {
								cv = new ContentValues(1);
								cv.put("_artist_id_fk", oldArtistId);
								c = db.update("Album", cv, "_id=?", new String[] { String.valueOf(albumId) });
								Album movedAlbum = albumsById.get(Long.valueOf(albumId));
								if (movedAlbum != null && artistsById.containsKey(Long.valueOf(oldArtistId)))
									movedAlbum.artist = artistsById.get(Long.valueOf(oldArtistId));
							}
						} while (query.moveToNext());
					} else
						c = 0;
					// delete the artist that was merged
					if (db.delete("Artist", "_id=?", new String[] { String.valueOf(artist.id) }) != 1)
						Log.e("@ LibraryCore", "updateArtistInternal cannot delete row!");
					Artist mergedArtist = artistsById.remove(Long.valueOf(artist.id));
					if (mergedArtist != null)
						artists.remove(mergedArtist);
					// c holds the row count of the last update in the loop, tracks moved or album
					// re-pointed, or 0 when there were no albums. For example, a final folded
					// album with 3 tracks gives c = 3 and a false result.
					retVal = c == 1;
				}
			}
			// else replace the old one by the new one by the same id
			else {
				// The cached Artist objects keep their old name and remote id in this branch; only
				// the table row changes.
				cv = new ContentValues(2);
				cv.put("name", artist.name);
				cv.put("remote_id", artist.remoteId);
				c = db.update("Artist", cv, "_id=?", new String[] { String.valueOf(artist.id) });
				if (c == 1)
					retVal = true;
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (query != null)
				query.close();
			if (subCursor != null)
				subCursor.close();
		}

		return retVal;
	}

	/**
	 * Deletes by path and then writes the same track back, keeping its ids and date_added. Returns
	 * true when the insert returned a row id.
	 */
	private boolean rewriteTrackInternal(Track track) {
		long i;
		boolean ret;

		version++;
		ret = false;
		// Deleting first also removes the track from its playlists and may drop an album, artist,
		// genre or format that only it used. writeTrack then recreates the entity rows from the
		// Track's fields.
		deleteTracksByPath(track.path);
		i = writeTrack(track, true, true);
		if (i > 0)
			ret = true;

		return ret;
	}

	/**
	 * Removes memberships one at a time through removeTrackFromPlaylist, which deletes the
	 * Playlist row and evicts it from the caches once none remain. Clearing a non-empty playlist
	 * therefore removes the playlist itself. The ids are read before the transaction opens, and
	 * notify set to false lets a caller that refills the playlist notify once at the end.
	 */
	public final int clearPlaylist(long id, boolean notify) {
		int count;
		LinkedList<Long> trackIds;

		count = 0;
		trackIds = getPlaylistTrackIds(id, null);
		db.beginTransaction();
		try {
			for (Long tId : trackIds)
				if (removeTrackFromPlaylist(id, tId))
					count++;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		if (notify)
			notifyListeners();

		return count;
	}

	/**
	 * Replaces the playlist's contents. clearPlaylist(id, false) removes the Playlist row, then
	 * addTrackToPlaylist recreates it through upsertPlaylist under the same id. The result adds
	 * removed and added rows together, so replacing 3 tracks with 2 returns 5. p is read from the
	 * cache before clearing, so the id must be cached.
	 */
	public final int addTracksToPlaylistById(long id, LinkedList<Long> trackList) {
		int count;
		Playlist p;

		p = getPlaylist(id);
		count = 0;
		count = clearPlaylist(id, false);
		for (Long trackId : trackList)
			if (addTrackToPlaylist(p, trackId))
				count++;

		// Re-registers p in the caches, which clearPlaylist empties when it removes the last
		// membership.
		playlists.add(p);
		playlistsById.put(p.id, p);
		playlistsByName.put(p.name, p);
		if (p.path != null && p.path.length() > 0)
			playlistsByPath.put(p.path, p);

		notifyListeners();
		return count;
	}

	/**
	 * Returns true when a membership row was deleted. Whatever that outcome, a playlist left with
	 * no memberships is deleted from the table and evicted from all four playlist caches.
	 */
	private boolean removeTrackFromPlaylist(long playlistId, long trackId) {
		boolean ret;
		int count;
		Playlist p;

		ret = false;
		if ((count = db.delete("Playlist_set", "_track_id_fk=? AND _playlist_id_fk=?",
				new String[] { String.valueOf(trackId), String.valueOf(playlistId) })) > 0)
			ret = true;
		countPlaylistTracksStatement.clearBindings();
		countPlaylistTracksStatement.bindLong(1, playlistId);
		if (countPlaylistTracksStatement.simpleQueryForLong() == 0) {
			db.delete("Playlist", "_id=?", new String[] { String.valueOf(playlistId) });
			p = getPlaylist(playlistId);
			if (p != null) {
				playlists.remove(p);
				playlistsById.remove(Long.valueOf(p.id));
				playlistsByName.remove(p.name);
				if (p.path != null && p.path.length() > 0)
					playlistsByPath.remove(p.path);
			}
		}

		return ret;
	}

	/**
	 * When playlist.id is not negative, updates date_modified and path of the existing row. If no
	 * row was updated, because the id is negative or the row is gone, it inserts one, reusing a
	 * non-negative id, then reads back the stored id, writes it to playlist.id and caches the
	 * object. Last, it adds the membership, resolving the playlist by name, and returns that row
	 * id. It runs inside the caller's transaction.
	 */
	private long upsertPlaylist(Playlist playlist, long trackId) {
		ContentValues cv;
		long ret, now;
		Long killid;

		ret = 0;
		killid = null;
		cv = new ContentValues();
		cv.put("date_modified", System.currentTimeMillis());
		cv.put("path", playlist.path);
		if (playlist.id >= 0)
			ret = db.update("Playlist", cv, "_id=?", new String[] { String.valueOf(playlist.id) });
		if (ret == 0) {
			insertPlaylistStatement.clearBindings();
			insertPlaylistStatement.bindString(1, playlist.name);
			now = System.currentTimeMillis();
			insertPlaylistStatement.bindLong(2, now);
			insertPlaylistStatement.bindLong(3, now);
			if (playlist.path != null)
				insertPlaylistStatement.bindString(4, playlist.path);
			else
				insertPlaylistStatement.bindNull(4);
			if (playlist.id >= 0)
				insertPlaylistStatement.bindLong(5, playlist.id);
			else
				insertPlaylistStatement.bindNull(5);
			insertPlaylistStatement.executeInsert();
			// The id is looked up by path when there is one, otherwise by name. Under INSERT OR
			// IGNORE the row found can be an existing one with that path or name rather than the
			// one just attempted.
			killid = new Long(-1);
			if (playlist.path != null && playlist.path.length() > 0)
				killid = findPlaylistIdByPath(playlist.path);
			else
				killid = findPlaylistIdByName(playlist.name);
			playlist.id = killid;
			playlists.add(playlist);
			playlistsById.put(killid, playlist);
			playlistsByName.put(playlist.name, playlist);
			if (playlist.path != null && playlist.path.length() > 0)
				playlistsByPath.put(playlist.path, playlist);
		}

		insertPlaylistSetStatement.clearBindings();
		insertPlaylistSetStatement.bindString(1, playlist.name);
		insertPlaylistSetStatement.bindLong(2, trackId);
		return insertPlaylistSetStatement.executeInsert();
	}

	/**
	 * Each playlist holding the track appears once, thanks to DISTINCT.
	 */
	private LinkedList<Long> getPlaylistIdsForTrack(Long trackId) {
		Cursor query;
		LinkedList<Long> ret;

		ret = new LinkedList<Long>();
		query = null;
		try {
			query = db.rawQuery(playlistIdsByTrackQuery, new String[] { String.valueOf(trackId) });
			if (query != null && query.moveToFirst()) {
				do {
					ret.add(new Long(query.getLong(0)));
				} while (query.moveToNext());
			}
		} finally {
			if (query != null)
				query.close();
		}

		return ret;
	}

	/**
	 * Removes every track stored under the path and cleans up what depended on it, reading
	 * references from the first matching row. Cached Tracks and their playlist memberships go
	 * first. Next go the track rows if the album has other tracks, otherwise the album row, or the
	 * artist row when the album was the artist's only one. A genre or format left with no tracks
	 * goes last. Returns the delete count for the table touched, 0 for an unknown path; callers
	 * supply the transaction.
	 */
	private int deleteTracksByPath(String path) {
		Cursor c, subCursor;
		long tracksSameAlbum, tracksSameArtist, artistId, albumId, genreId, formatId;
		int count;
		LinkedList<Long> ids;
		Album album;
		Artist artist;
		Genre genre;

		version++;
		count = 0;
		c = null;
		subCursor = null;
		try {
			c = db.rawQuery(trackRefsByPathQuery, new String[] { path });
			if (c != null && c.moveToFirst()) {
				albumId = c.getLong(0);
				genreId = c.getLong(1);
				formatId = c.getLong(2);
				countTracksInAlbumStatement.clearBindings();
				countTracksInAlbumStatement.bindLong(1, albumId);
				// Counted before anything is deleted, so a value of 1 sends the code to the
				// album-and-artist branch below.
				tracksSameAlbum = countTracksInAlbumStatement.simpleQueryForLong();
				ids = queryTrackIdsByPath(path);
				for (Long id : ids) {
					synchronized (tracks) {
						tracks.remove(getTrack(id));
					}
					tracksById.remove(id);
					// removeTrackFromPlaylist also deletes any playlist this leaves empty.
					for (Long plsId : getPlaylistIdsForTrack(id))
						removeTrackFromPlaylist(plsId, id);
				}
				if (tracksSameAlbum > 1) {
					count = db.delete("Track", "path=?", new String[] { path });
				} else {
					subCursor = db.rawQuery(albumArtistIdQuery, new String[] { String.valueOf(albumId) });
					// if the album has a single track, the album is deleted, and its artist instead
					// when this is the artist's only album
					if (subCursor != null && subCursor.moveToFirst()) {
						artistId = subCursor.getLong(0);
						countAlbumsByArtistStatement.clearBindings();
						countAlbumsByArtistStatement.bindLong(1, artistId);
						// This is the artist's album count, taken while this album still exists.
						// More than 1 deletes only the album row; 1 deletes the artist row
						// instead.
						tracksSameArtist = countAlbumsByArtistStatement.simpleQueryForLong();
						album = (Album) albumsById.get(albumId);
						artist = (Artist) artistsById.get(artistId);
						// The album leaves the caches in both branches; the artist leaves them
						// only when its row is deleted.
						albumsById.remove(Long.valueOf(albumId));
						if (album != null)
							albums.remove(album);
						Logger.info("@ LibraryCore",
								"Deleting album " + album.name + ", albums for this artist " + artist.name + " is " + tracksSameArtist);
						if (tracksSameArtist > 1) {
							count = db.delete("Album", "_id=?", new String[] { String.valueOf(albumId) });
						} else {
							Logger.info("@ LibraryCore",
									"Deleting artist " + artist.name + " for album " + album.name + ", albums for this artist is " + tracksSameArtist);
							count = db.delete("Artist", "_id=?", new String[] { String.valueOf(artistId) });
							artistsById.remove(Long.valueOf(artistId));
							if (artist != null)
								artists.remove(artist);
						}
					}
				}
				countTracksInGenreStatement.clearBindings();
				countTracksInGenreStatement.bindLong(1, genreId);
				// Counted after the deletes above, so 0 means no Track row references the genre
				// any more. It is then deleted and evicted from all three genre caches.
				if (countTracksInGenreStatement.simpleQueryForLong() == 0) {
					db.delete("Genre", "_id=?", new String[] { String.valueOf(genreId) });
					genre = (Genre) genresById.get(genreId);
					genresById.remove(Long.valueOf(genreId));
					if (genre != null) {
						genresByName.remove(genre.name);
						genres.remove(genre);
					}
				}
				countTracksInFormatStatement.clearBindings();
				countTracksInFormatStatement.bindLong(1, formatId);
				// Formats are not cached, so only the row is deleted.
				if (countTracksInFormatStatement.simpleQueryForLong() == 0) {
					db.delete("Format", "_id=?", new String[] { String.valueOf(formatId) });
				}
			}
		} finally {
			if (c != null)
				c.close();
			if (subCursor != null)
				subCursor.close();
		}

		return count;
	}

	/**
	 * Returns the genre of the album's lowest-id track, or null when the album has no tracks.
	 */
	public final Long getGenreIdOfAlbum(Album a) {
		Cursor c;
		Long genreId;

		c = null;
		genreId = null;
		try {
			c = db.rawQuery(genreIdsByAlbumQuery, new String[] { String.valueOf(a.id) });
			if (c != null && c.moveToFirst()) {
				genreId = new Long(c.getLong(0));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return genreId;
	}

	// writes artist, album, genre, format and track rows, then refreshes the in-memory caches
	// with the stored ids
	private long writeTrack(Track t, boolean keepExistingData, boolean keepTrackId) {
		long tid;
		Cursor cr;
		Album a;

		try {
			version++;
			// entity insertion, uniqueness auto handled
			insertArtistStatement.clearBindings();
			if (t.album.artist.name != null)
				insertArtistStatement.bindString(1, t.album.artist.name);
			else
				throw new java.lang.IllegalArgumentException("Artist name cannot be null!");
			if (t.album.artist.remoteId != null)
				insertArtistStatement.bindString(2, t.album.artist.remoteId);
			else
				insertArtistStatement.bindNull(2);
			insertAlbumStatement.clearBindings();
			if (t.album.name != null)
				insertAlbumStatement.bindString(1, t.album.name);
			else
				throw new java.lang.IllegalArgumentException("Album name cannot be null!");
			if (t.album.coverUrl != null)
				insertAlbumStatement.bindString(2, t.album.coverUrl);
			else
				insertAlbumStatement.bindNull(2);
			insertAlbumStatement.bindLong(3, t.album.isRemote ? 1 : 0);
			// t.album.artist.name used again! it is not redundant!
			if (t.album.artist.name != null)
				insertAlbumStatement.bindString(4, t.album.artist.name);
			else
				throw new java.lang.IllegalArgumentException("Artist name cannot be null!");
			if (keepTrackId && t.album.id > 0)
				insertAlbumStatement.bindLong(5, t.album.id);
			else
				insertAlbumStatement.bindNull(5);
			// is_remote follows whether a remote id is present, as in setAlbumRemoteId.
			if (t.album.remoteId != null) {
				insertAlbumStatement.bindString(6, t.album.remoteId);
				insertAlbumStatement.bindLong(7, 1);
			} else {
				insertAlbumStatement.bindNull(6);
				insertAlbumStatement.bindLong(7, 0);
			}
			insertAlbumStatement.bindLong(8, t.album.hasLocalTracks ? 1 : 0);
			insertTrackStatement.clearBindings();
			if (t.name != null)
				insertTrackStatement.bindString(1, t.name);
			else
				throw new java.lang.IllegalArgumentException("Track name cannot be null!");
			if (t.path != null)
				insertTrackStatement.bindString(2, t.path);
			else
				throw new java.lang.IllegalArgumentException("Track path cannot be null!");
			insertTrackStatement.bindLong(3, t.number);
			insertTrackStatement.bindLong(4, t.year);
			insertTrackStatement.bindLong(5, t.duration);
			insertTrackStatement.bindLong(6, t.bitrate);
			insertTrackStatement.bindLong(7, t.sampleRate);
			if (t.channels != null)
				insertTrackStatement.bindString(8, t.channels);
			else
				insertTrackStatement.bindNull(8);
			insertTrackStatement.bindLong(9, t.playbacks);
			insertTrackStatement.bindLong(10, t.dateModified);
			if (keepExistingData)
				insertTrackStatement.bindLong(11, t.dateAdded);
			else
				insertTrackStatement.bindLong(11, System.currentTimeMillis());
			insertTrackStatement.bindLong(12, t.dateLastPlayed);
			insertTrackStatement.bindLong(13, t.rating);
			// names are used in the following
			if (t.album.name != null)
				insertTrackStatement.bindString(14, t.album.name);
			else
				throw new java.lang.IllegalArgumentException("Album name cannot be null!");
			if (t.album.artist.name != null)
				insertTrackStatement.bindString(15, t.album.artist.name);
			else
				throw new java.lang.IllegalArgumentException("Artist name cannot be null!");
			if (t.genre.name != null)
				insertTrackStatement.bindString(16, t.genre.name);
			else
				throw new java.lang.IllegalArgumentException("Genre name cannot be null!");
			if (t.format.name != null)
				insertTrackStatement.bindString(17, t.format.name);
			else
				throw new java.lang.IllegalArgumentException("Format name cannot be null!");
			if (keepExistingData)
				insertTrackStatement.bindLong(18, t.trackId);
			else
				insertTrackStatement.bindNull(18);
			if (t.remoteId != null)
				insertTrackStatement.bindString(19, t.remoteId);
			else
				insertTrackStatement.bindNull(19);
			insertTrackStatement.bindLong(20, t.fake);
			insertTrackStatement.bindLong(21, t.availableLocally ? 1 : 0);
			insertGenreStatement.clearBindings();
			if (t.genre.name != null)
				insertGenreStatement.bindString(1, t.genre.name);
			else
				throw new java.lang.IllegalArgumentException("Genre name cannot be null!");
			if (t.genre.remoteId != null)
				insertGenreStatement.bindString(2, t.genre.remoteId);
			else
				insertGenreStatement.bindNull(2);
			insertFormatStatement.clearBindings();
			if (t.format.name != null)
				insertFormatStatement.bindString(1, t.format.name);
			else
				throw new java.lang.IllegalArgumentException("Format name cannot be null!");

			// The execution order follows the subquery dependencies: the artist before the album
			// that names it, then genre and format, and the track last because it resolves all
			// four by name. Each entity insert is OR IGNORE, so an existing row with a clashing
			// key stays as it is.
			if (insertArtistStatement.executeInsert() >= 0)
				Logger.info("@ LibraryCore",
						"Inserted artist name " + t.album.artist.name + " id " + t.album.artist.id + " rid  " + t.album.artist.remoteId);
			if (insertAlbumStatement.executeInsert() >= 0)
				Logger.info("@ LibraryCore", "Inserted album name " + t.album.name + " id " + t.album.id + " rid  " + t.album.remoteId + " cover " + t.album.coverUrl);
			if (insertGenreStatement.executeInsert() >= 0)
				Logger.info("@ LibraryCore", "Inserted genre name " + t.genre.name + " id " + t.genre.id + " rid  " + t.genre.remoteId);
			if (insertFormatStatement.executeInsert() >= 0)
				Logger.info("@ LibraryCore", "Inserted format name " + t.format.name + " id " + t.format.id);

			try {
				tid = -1;
				// Any exception from the track insert enters the recovery below. Binding errors
				// cannot reach it, because binding finished before any statement ran.
				tid = insertTrackStatement.executeInsert();
			} catch (Exception e) {
				Logger.warn("@ LibraryCore", "Exception while inserting track: " + e.toString() + " trying to recover...");
				e.printStackTrace();

				cr = null;
				tid = -1;
				try {
					// tid briefly holds the artist's id here, for the album lookup that follows.
					cr = db.rawQuery("SELECT _id FROM Artist WHERE name=?", new String[] { t.album.artist.name });
					if (cr.moveToFirst()) {
						tid = cr.getLong(0);
					} else {
						Logger.warn("@ LibraryCore", "Artist not inserted! -> name " + t.album.artist.name + " id " + t.album.artist.id + " rid "
								+ t.album.artist.remoteId + " fail imminent...");
						LinkedList<Artist> artists = readArtists();
						final int PRINT_LEN = 10;
						int i = 0;
						String dbContent = "";
						for (Artist curr : artists) {
							if (i % PRINT_LEN == 0 && i > 0) {
								Logger.warn("@ LibraryCore", dbContent);
								dbContent = "";
							}
							dbContent += curr.name + " " + curr.id + " " + curr.remoteId + ";" + " ";
							i++;
						}
						Logger.warn("@ LibraryCore", dbContent);
					}
				} finally {
					if (cr != null)
						cr.close();
				}
				cr = null;
				try {
					cr = db.rawQuery("SELECT _id FROM Album WHERE name=? AND _artist_id_fk=?", new String[] { t.album.name,
							String.valueOf(tid) });
					// When the album row is missing, it is inserted again with the bindings kept
					// from above except _id, remote_id and is_remote, which are reset to NULL,
					// NULL and 0. The track insert is then retried once, outside any catch, so a
					// second failure propagates.
					if (!cr.moveToFirst()) {
						Logger.info("@ LibraryCore", "Album not inserted! -> name " + t.album.name + " id " + t.album.id + " rid " + t.album.remoteId + " cover "
								+ t.album.coverUrl + " local " + t.album.hasLocalTracks + " va " + t.album.isRemote + " trying to reinsert...");
						LinkedList<Album> albums = readAlbums();
						final int PRINT_LEN = 10;
						int i = 0;
						String dbContent = "";
						for (Album curr : albums) {
							if (i % PRINT_LEN == 0 && i > 0) {
								Logger.warn("@ LibraryCore", dbContent);
								dbContent = "";
							}
							dbContent += curr.name + " " + curr.id + " " + curr.remoteId + ";" + " ";
							i++;
						}
						Logger.warn("@ LibraryCore", dbContent);
						insertAlbumStatement.bindNull(5);
						insertAlbumStatement.bindNull(6);
						insertAlbumStatement.bindLong(7, 0);
						if (insertAlbumStatement.executeInsert() >= 0)
							Logger.info("@ LibraryCore", "Album reinserted...");
						else
							Logger.warn("@ LibraryCore", "Album reinsertion failed... fail imminent...");
					}
				} finally {
					if (cr != null)
						cr.close();
				}

				// try to reinsert track
				tid = insertTrackStatement.executeInsert();
			}

			// Refreshes the caches. Ids are re-read by name because OR IGNORE may have kept rows
			// inserted earlier. Cached genre, album and artist objects replace t's own when
			// present; otherwise t's objects enter the caches under the stored ids.
			// getAlbumIdByNameAndArtist takes a primitive artist id, so the artist row must exist
			// at this point.
			Long artistId = getArtistIdByName(t.album.artist.name);
			Long albumId = getAlbumIdByNameAndArtist(t.album.name, artistId);
			if (genresByName.containsKey(t.genre.name)) {
				t.genre = getGenreByName(t.genre.name);
			} else {
				Genre genre = t.genre;
				String genreName = t.genre.name;
				genreIdByNameStatement.clearBindings();
				genreIdByNameStatement.bindString(1, genreName);
				// This needs a matching row, which the genre insert above guarantees.
				genre.id = genreIdByNameStatement.simpleQueryForLong();
				genres.add(t.genre);
				genresById.put(t.genre.id, t.genre);
				genresByName.put(t.genre.name, t.genre);
			}
			if (albumsById.containsKey(albumId)) {
				a = albumsById.get(albumId);
				// A cached album with no cover takes the track's cover, in memory only.
				if ((a.coverUrl == null || a.coverUrl.length() == 0) && t.album.coverUrl != null && t.album.coverUrl.length() > 0)
					a.coverUrl = t.album.coverUrl;
				t.album = a;
			} else {
				t.album.id = albumId;
				albums.add(t.album);
				albumsById.put(albumId, t.album);
			}
			t.album.artist.id = artistId;
			if (artistsById.containsKey(artistId))
				t.album.artist = artistsById.get(artistId);
			else {
				artists.add(t.album.artist);
				artistsById.put(artistId, t.album.artist);
			}
			// The first id stored for the path becomes t.trackId, which is how a fresh insert
			// learns its new _id.
			t.trackId = queryTrackIdsByPath(t.path).get(0);
			synchronized (tracks) {
				tracks.add(t);
			}
			tracksById.put(t.trackId, t);

			return tid;
		} catch (SQLiteConstraintException e) {
			String faulty;
			SQLiteConstraintException wrapped;

			Logger.info("@ LibraryCore", "Exception while inserting track " + e.toString());
			e.printStackTrace();
			faulty = "null";
			if (t != null)
				faulty = t.toString();
			Logger.info("@ LibraryCore", "Faulty track: " + faulty);
			wrapped = new SQLiteConstraintException(e.getMessage() + " caused by " + faulty);
			wrapped.setStackTrace(e.getStackTrace());
			throw wrapped;
		}
	}

	/**
	 * Returns the first id stored under the path, or null when there is none.
	 */
	public final Long getTrackIdByPath(String path) {
		LinkedList<Long> tracks;

		tracks = queryTrackIdsByPath(path);
		return tracks != null && tracks.size() > 0 ? tracks.get(0) : null;
	}

	/**
	 * Matches tracks by album and genre regardless of availability or remote id.
	 */
	public final LinkedList<Long> getTrackIdsByAlbumAndGenre(Long albumId, Long genreId) {
		LinkedList<Long> trackIds;
		Cursor query;

		query = null;
		trackIds = new LinkedList<Long>();
		try {
			query = db.rawQuery(trackIdsByAlbumAndGenreQuery, new String[] { String.valueOf(albumId), String.valueOf(genreId) });
			if (query != null && query.moveToFirst()) {
				do {
					trackIds.add(new Long(query.getLong(0)));
				} while (query.moveToNext());
			}
		} finally {
			if (query != null)
				query.close();
		}

		return trackIds;
	}

	/**
	 * Returns every id stored under the path, in unspecified order; writeTrack and
	 * deleteTracksByPath both rely on it.
	 */
	private LinkedList<Long> queryTrackIdsByPath(String path) {
		LinkedList<Long> trackIds;
		Cursor query;

		query = null;
		trackIds = new LinkedList<Long>();
		try {
			query = db.rawQuery(trackIdByPathQuery, new String[] { path });
			if (query != null && query.moveToFirst()) {
				do {
					trackIds.add(new Long(query.getLong(0)));
				} while (query.moveToNext());
			}
		} finally {
			if (query != null)
				query.close();
		}

		return trackIds;
	}

	/**
	 * Reads every FolderFilter row and logs each path as it is read.
	 */
	public final LinkedList<FolderFilter> getFolderFilters() {
		Cursor query;
		LinkedList<FolderFilter> folderFilters;

		query = null;
		folderFilters = new LinkedList<FolderFilter>();
		try {
			query = db.rawQuery(folderFiltersQuery, new String[] {});
			if (query != null && query.moveToFirst()) {
				do {
					FolderFilter folderFilter;
					
					folderFilter = new FolderFilter();
					folderFilter.id = query.getLong(0);
					folderFilter.path = query.getString(1);
					Logger.info("@ LibraryCore", "Read folder filter entry -> "+folderFilter.path);
					folderFilters.add(folderFilter);
				} while (query.moveToNext());
			}
		} finally {
			if (query != null)
				query.close();
		}

		return folderFilters;
	}

	/**
	 * CONFLICT_IGNORE skips a row that clashes with a constraint instead of failing the batch. All
	 * inserts share one transaction.
	 */
	public final boolean addFolderFilters(LinkedList<String> folderFilters) {
		long id;
		
		id = -1;
		db.beginTransaction();
		try {
			ContentValues cv;
			
			for (String filter : folderFilters) {
				Logger.info("@ LibraryCore", "Adding folder filter entry -> "+filter);
				cv = new ContentValues();
				cv.put("path", filter);
				db.insertWithOnConflict("FolderFilter", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		return id > 0;
	}

	public final boolean clearFolderFilters() {
		int done;
		
		// A where clause of "1" matches every row, so the delete empties the table and returns how
		// many filters were removed; the method returns false when there were none.
		done = db.delete("FolderFilter", "1", null);
		
		return done > 0;
	}

}
