/*
 * Base class for playlist writers: call setFile before write.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public abstract class PlaylistWriter {

	protected File file;
	final void setFile (final File file) { this.file = file; }

	/**
	 * Builds the entries in Playlist_set._id order from the playlist's database id. Each entry
	 * takes the track's name, path and duration.
	 */
	public static LinkedList getTracks (final Playlist playlist) {

		final LinkedList ids = LibraryAccess.getDatabase().getPlaylistTrackIds (playlist.id, "Playlist_set._id");
		final LinkedList tracks = new LinkedList();

		for (Long id: (LinkedList<Long>) ids) {

			final PlaylistTrack track = new PlaylistTrack();
			final Track t = LibraryAccess.getTrack (id);

			// Integer division truncates, so a duration of 215900 becomes 215.
			track.duration = (int) (t.duration / 1000L);
			track.title = t.name;
			track.path = t.path;
			tracks.add (track);

		}

		return tracks;

	}
	public abstract boolean write (final LinkedList tracks) throws IOException;

}
