/*
 * Imports playlist files and system-library playlists into the library database. scan parses each
 * given file by its extension, resolves each entry to a track id through findTrackId, and refills
 * the matching playlist or creates a new one. querySystemPlaylists then collects system playlists
 * that have neither a parsable file nor a same-named playlist in the database. savePlaylists
 * stores these and writes each one out as a hidden .fuaml file. Progress is reported through
 * Scanner.status.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.callevex.ptm.library.scanner.Scanner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class PlaylistScanner {

	/**
	 * Used for track lookups and playlist inserts.
	 */
	private LibraryCore database = null;
	/**
	 * The playlist files to scan; scan sets this to null when it finishes.
	 */
	private List files = null;

	public PlaylistScanner (final LibraryCore database, final List files) {
		this.files = files;
		this.database = database;
	}

	/**
	 * Returns the running total of inserted rows across all playlists. Member paths that resolve
	 * to no track are dropped.
	 */
	private int savePlaylists (final HashMap map) {

		int rows = 0;

		for (PlaylistInfo info: (Set<PlaylistInfo>) map.keySet()) {

			final LinkedList paths = (LinkedList) map.get(info);
			if (paths == null) {
				Logger.error ("ScannerPlaylist", "Paths null for " + info.name + "!!!");
			}

			Logger.info ("ScannerPlaylist", "Inserting playlist " + info.name + " with " + paths.size() + " tracks");

			final LinkedList ids = new LinkedList();

			for (int i = 0; i < paths.size(); i++) {
				final Long id = findTrackId ((String) paths.get(i));
				if (id != null) {
					ids.add (id);
				}
			}

			// A playlist with the same name is emptied and reused; otherwise a new one is created.
			Playlist playlist = LibraryAccess.getDatabase().getPlaylistByName (info.name);

			if (playlist != null) {
				Logger.info ("ScannerPlaylist", "Found playlist in db for name " + info.name);
				LibraryAccess.getDatabase().clearPlaylist (playlist.id, true);
			} else {
				Logger.info ("ScannerPlaylist", "Creating new playlist in db for name " + info.name);
				playlist = new Playlist();
			}

			// Slashes and backslashes in the name become underscores, so "Rock/Pop" is stored as
			// ".../playlists/hidden/Rock_Pop.fuaml".
			playlist.path = Environment.getExternalStorageDirectory() + "/playlists/hidden/" + String.valueOf (info.name).replace ('/', '_').replace ('\\', '_') + ".fuaml";

			final File playlists = new File (playlist.path).getParentFile();
			playlists.mkdirs();

			// Android's media scanner skips any directory that contains .nomedia. createNewFile
			// just returns false when the file already exists.
			final File nomedia = new File (playlists.getAbsolutePath() + "/.nomedia");
			try {
				nomedia.createNewFile();
			} catch (final Exception e) {
				Logger.error ("ScannerPlaylist", "Exception while creating nomedia for playlists hidden dir: " + e.toString());
				e.printStackTrace();
			}

			playlist.name = info.name;

			rows += this.database.insertTracksIntoPlaylist (playlist, ids);
			// rows is the cumulative count, not the count for this playlist alone.
			Logger.info ("ScannerPlaylist", "Inserted " + rows + " tracks into playlist " + playlist.path + " id " + playlist.id);

			// The ".fuaml" extension selects the UTF-8 M3U writer. The tracks are read back from
			// the database by the playlist id.
			final PlaylistWriter writer = PlaylistFormats.getInstance().getWriter (playlist.path);
			if (writer != null) {
				try {
					writer.write (PlaylistWriter.getTracks (playlist));
				} catch (final IOException e) {
					Logger.error ("ScannerPlaylist", "Exception while saving playlist to file: " + e.toString());
				}
			}

		}

		return rows;

	}

	/**
	 * True only when the extension has a parser and parsing returns at least one track. A parse
	 * exception is logged and counts as not parsable.
	 */
	private static boolean isParsable (final String path) {

		boolean parsable = false;

		final PlaylistFormats formats = PlaylistFormats.getInstance();
		PlaylistParser parser;

		if ((path == null) || (path.length() <= 0)) {
			parser = null;
		} else {
			parser = formats.getParser (new File (path));
		}

		if (parser != null) {
			LinkedList tracks = null;
			try {
				tracks = parser.parse();
			} catch (final Exception e) {
				Logger.info ("ScannerPlaylist", "Exception while attempting to parse playlist file " + path + ": " + e.toString());
				e.printStackTrace();
			}
			if ((tracks != null) && (tracks.size() > 0)) {
				parsable = true;
			}
		} else {
			Logger.info ("ScannerPlaylist", "Couldn't find parser for file " + path);
		}

		return parsable;

	}

	private HashMap querySystemPlaylists() {
		//
		// collects the system library playlists that we can't read from a file and that aren't in the db yet,
		// mapped to the file paths of their members
		//
		final HashMap map = new HashMap();
		Cursor c = null;
		final Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		// The column order sets the getString indexes used below: 0 is the path, 1 the name and 2
		// the id.
		final String[] columns = new String[] { MediaStore.Audio.Playlists.DATA, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists._ID };
		try {
			c = this.database.getContext().getContentResolver().query (uri, columns, null, null, null);
			if (c.moveToFirst() != false) {
				do {
					final String playlistName = c.getString (1);
					final String playlistPath = c.getString (0);
					final String playlistId = c.getString (2);
					Logger.info ("ScannerPlaylist", "System playlist " + playlistId + " name " + playlistName + " path " + playlistPath);
					final PlaylistInfo info = new PlaylistInfo();
					info.name = playlistName;
					info.id = playlistId;
					info.path = playlistPath;

					boolean parsable;
					//
					// a playlist whose file exists and can be parsed is left to the playlist file scan
					//
					if ((playlistPath != null) && (playlistPath.length() > 0)) {
						if (new File (playlistPath).exists() == false) {
							Logger.info ("ScannerPlaylist", "File " + playlistPath + " doesn't exist");
							parsable = false;
						} else {
							parsable = isParsable (playlistPath);
						}
						if (parsable) {
							Logger.info ("ScannerPlaylist", "Playlist has path, so we assume that our normal scan will get to it... one day");
							// Inside a do-while, continue jumps to the moveToNext condition, so
							// the next row is still read.
							continue;
						}
					}
					final Playlist dbPlaylist = this.database.getPlaylistByName (playlistName);
					if (dbPlaylist != null) {
						// already have this playlist in db
						Logger.info ("ScannerPlaylist", "We have this playlist in db, for now, we ignore it");
						continue;
					}
					//
					// load the file paths of the playlist members from the system library
					//
					Cursor cursor = null;
					LinkedList extPlaylistPaths = new LinkedList();

					try {

						// A non-numeric id throws here; the inner catch logs it, the list stays
						// empty, and the playlist is skipped below.
						final Uri extUri = MediaStore.Audio.Playlists.Members.getContentUri ("external", Long.valueOf (playlistId));
						final String[] extColumns = new String[] { MediaStore.Audio.Playlists.Members.DATA, MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.TITLE };

						cursor = this.database.getContext().getContentResolver().query (extUri, extColumns, null, null, null);

						if (cursor.moveToFirst() != false) {
							do {
								final String memberPath = cursor.getString (0);
								extPlaylistPaths.add (memberPath);
								Logger.info ("ScannerPlaylist", "Playlist member " + memberPath + " " + cursor.getString (1) + " " + cursor.getString (2) + " " + cursor.getString (3));
							} while (cursor.moveToNext() != false);
						}

					} catch (final Exception e) {
						Logger.error ("ScannerPlaylist", "Exception while getting playlist members from android library " + e.toString());
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}

					if (extPlaylistPaths.size() <= 0) {
						Logger.info ("ScannerPlaylist", "Playlist has 0 tracks, skipping");
						continue;
					}

					// PlaylistInfo keeps Object identity equality and a new one is made per row,
					// so two system playlists with the same name become separate entries.
					map.put (info, extPlaylistPaths);
				} while (c.moveToNext() != false);
			}
		} catch (final Exception e) {
			Logger.error ("ScannerPlaylist", "Exception while getting playlists from android library " + e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * Can run only once per instance, because files is set to null at the end. An interrupt stops
	 * the loop between files but still lets the system playlist pass run.
	 */
	public final void scan() {

		long current = System.currentTimeMillis();

		Scanner.status.total = this.files.size();

		// processed is counted in the loop update, so every file, including one that fails, counts
		// toward Scanner.status.
		for (Iterator iterator = this.files.iterator(); (iterator.hasNext() != false) && !Thread.currentThread().isInterrupted(); Scanner.status.processed++) {

			final File file = (File) iterator.next();

			String path;
			try {
				// The canonical form resolves "." and ".." segments and symbolic links, so the
				// lookup by path below matches the stored path; the absolute path is the fallback.
				path = file.getCanonicalPath();
			} catch (final IOException e) {
				path = file.getAbsolutePath();
			} catch (final SecurityException e) {
				path = file.getAbsolutePath();
			}

			Logger.info ("ScannerPlaylist", "Scanning playlist : " + path);

			try {

				final PlaylistParser parser = PlaylistFormats.getInstance().getParser (file);

				if (parser != null) {

					final LinkedList tracks = parser.parse();
					final LinkedList ids = new LinkedList();

					for (int i = 0; i < tracks.size(); i++) {
						final Long id = findTrackId (((PlaylistTrack) tracks.get(i)).path);
						if (id != null) {
							ids.add (id);
						}
					}

					final String name;
					final Playlist playlist;
					// An existing playlist with this path is emptied and keeps its name. A new one
					// is named after the file without its extension, so "Mix.m3u" becomes "Mix".
					Playlist inLibrary = LibraryAccess.getDatabase().getPlaylistByPath (path);

					if (inLibrary != null) {
						playlist = inLibrary;
						LibraryAccess.getDatabase().clearPlaylist (playlist.id, true);
					} else {
						playlist = new Playlist();
						playlist.path = path;
						name = file.getName();
						// A parser exists only for a recognised extension after the last dot, so
						// the name always contains a dot here.
						playlist.name = name.substring (0, name.lastIndexOf("."));
					}

					this.database.insertTracksIntoPlaylist (playlist, ids);

				} else {
					// An unknown format is reported as IOException, so the catch below logs it and
					// the loop moves on to the next file.
					throw new IOException ("Playlist format not recognized!");
				}

			} catch (final IOException iox) {
				Logger.warning ("ScannerPlaylist", "Cannot read playlist : " + iox.getMessage());
			}

		}

		Logger.info ("ScannerPlaylist", "Scanning playlist files content finished in " + (System.currentTimeMillis() - current) + " ms");

		if (Thread.currentThread().isInterrupted() == false) {
			current = System.currentTimeMillis();
			Logger.info ("ScannerPlaylist", "Inserting playlist files into database finished in " + (System.currentTimeMillis() - current) + " ms");
		}

		Logger.info ("ScannerPlaylist", "Scanning system playlists");

		final HashMap nonDatabasePlaylists = querySystemPlaylists();

		Logger.info ("ScannerPlaylist", "Got " + nonDatabasePlaylists.size() + " non db system playlists");

		final int rows = savePlaylists (nonDatabasePlaylists);

		Logger.info ("ScannerPlaylist",  "Inserted " + rows + " system playlist entries");

		this.files = null;

	}

	/**
	 * Looks up a track by exact path first, then by the longest case-insensitive run of matching
	 * trailing path segments; returns null when no segment matches.
	 */
	private Long findTrackId (final String path) {

		// An exact path match is tried first, before the slower scan of every track below.
		Long result = this.database.getTrackIdByPath (path);

		if (result == null) {

			long found = -1L;
			int level = 0;
			final LinkedList tracks = this.database.getTracks();

			// The lock is held on the shared track list for the whole comparison loop.
			synchronized (tracks) {

				for (Iterator iterator = tracks.iterator(); (iterator.hasNext() != false); ) {

					int count = 0;

					final Track track = (Track) iterator.next();
					final String trackPath = track.path;

					int trackIndex = trackPath.length();
					int fileIndex = path.length();

					// poor mans search algorithm thingy //
					// counts how many trailing path segments match, ignoring case
					while ((trackIndex > 0) && (fileIndex > 0)) {
						// 47 and 92 are the character codes of '/' and '\', so both separator
						// styles split segments.
						final int trackNextIndex = Math.max (trackPath.lastIndexOf (47, trackIndex - 1), trackPath.lastIndexOf (92, trackIndex - 1));
						final int fileNextIndex = Math.max (path.lastIndexOf (47, fileIndex - 1), path.lastIndexOf (92, fileIndex - 1));
						final int trackStart = (trackNextIndex < 0) ? 0 : (trackNextIndex + 1);
						final int fileStart = (fileNextIndex < 0) ? 0 : (fileNextIndex + 1);
						// Example: "D:\Music\Band\Song.mp3" against "/sdcard/music/band/song.mp3"
						// matches song.mp3, band and music (ignoring case). Then "D:" and "sdcard"
						// differ in length, so count is 3.
						if ((trackIndex - trackStart) != (fileIndex - fileStart)) {
							break;
						} else if (trackPath.regionMatches (true, trackStart, path, fileStart, trackIndex - trackStart) == false) {
							break;
						} else {
							count++;
							// The indexes step back past the separator, onto the end of the
							// previous segment.
							trackIndex = trackStart - 1;
							fileIndex = fileStart - 1;
						}
					}

					// The strict comparison keeps the first track found among equally good
					// matches.
					if (count > level) {
						found = track.trackId;
						level = count;
					}

				}

			}

			// null is returned when nothing matched, so callers skip the entry.
			result = (level > 0) ? Long.valueOf (found) : null;
		}

		return result;

	}
}
