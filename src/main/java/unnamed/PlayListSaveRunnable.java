/*
 * Saves the adapter's current track list when it exists; a null list only logs a warning and
 * writes nothing. The tracks are first stored in the database through addTracksToPlaylistById. The
 * playlist record is then read back, and its path selects a PlaylistWriter from PlaylistFormats.
 */
package unnamed;

import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListTracks;

import java.io.IOException;

public final class PlayListSaveRunnable implements Runnable {
	
	final ActivityPlayListTracks activity;
	
	public PlayListSaveRunnable(final ActivityPlayListTracks activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.debug("ActivityPlayListTracks", "Playlist change detected. Running deffered code.");
		if (ActivityPlayListTracks.getAdapter(activity).getTracks() == null) {
			Logger.warn("ActivityPlayListTracks", "Playlist change detected. Cannot get the new list??");
		} else {
			LibraryAccess.getDatabase().addTracksToPlaylistById(ActivityPlayListTracks.getPlaylistId(activity), ActivityPlayListTracks.getAdapter(activity).getTracks());
			final Playlist list = LibraryAccess.getDatabase().getPlaylist(Long.valueOf(ActivityPlayListTracks.getPlaylistId(activity)));
			// When getWriter returns null, only the database copy is updated. An IOException from
			// writing the file is logged and not thrown, so the database change stays in place.
			final PlaylistWriter writer = PlaylistFormats.getInstance().getWriter(list.path);
			if (writer != null) {
				try {
					writer.write(PlaylistWriter.getTracks(list));
				} catch (final IOException e) {
					Logger.error("ActivityPlayListTracks", "Exception while saving playlist to file: " + e.toString());
				}
			}
			
			Logger.debug("ActivityPlayListTracks", "Playlist change detected. Saving completed.");
		}
	}

}
