/*
 * Reloads the playlist's track ids from the database, passing "Playlist_set._id" along with the
 * playlist id, and hands them to the activity's adapter. It then notifies the adapter and
 * invalidates the track list view so that the rows on screen redraw.
 */
package unnamed;

import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListTracks;

import java.util.LinkedList;

public final class PlayListRefreshRunnable implements Runnable {
	
	final ActivityPlayListTracks activity;
	
	public PlayListRefreshRunnable(final ActivityPlayListTracks activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.debug("ActivityPlayListTracks", "DB called onPlaylistChanged()");
		final LinkedList<Long> list = LibraryAccess.getDatabase().getPlaylistTrackIds(ActivityPlayListTracks.getPlaylistId(activity),
			"Playlist_set._id");
		ActivityPlayListTracks.getAdapter(activity).setTracks(list);
		ActivityPlayListTracks.getAdapter(activity).notifyDataSetChanged();
		ActivityPlayListTracks.getTrackListView(activity).invalidateViews();
	}
}
