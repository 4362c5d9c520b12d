/*
 * Removes the track id shown at the given position from the playlist adapter, then flags the
 * activity through markPendingSave. The id is read first because removeTrack takes the value, not
 * the position.
 */
package unnamed;

import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListTracks;

public final class PlayListRemoveListener implements ItemRemoveListener {
	
	final ActivityPlayListTracks tracks;
	
	public PlayListRemoveListener(final ActivityPlayListTracks tracks) {
		this.tracks = tracks;
	}
	
	@Override
	public final void onItemRemove(final int which) {
		ActivityPlayListTracks.getAdapter(tracks).removeTrack((Long) ActivityPlayListTracks.getAdapter(tracks).getItem(which));
		ActivityPlayListTracks.markPendingSave(tracks);
	}

}
