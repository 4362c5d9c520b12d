/*
 * Applies a drag in the playlist track list: the track id at from is removed from the activity's
 * adapter and reinserted at to, and the activity is then flagged through markPendingSave. The id
 * is read before the removal shifts positions.
 */
package unnamed;

import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListTracks;

public final class PlayListDragListener implements ItemMoveListener {
	
	final ActivityPlayListTracks tracks;
	
	public PlayListDragListener(final ActivityPlayListTracks tracks) {
		this.tracks = tracks;
	}
	
	@Override
	public final void onItemMove(final int from, final int to) {
		final Long obj = (Long) ActivityPlayListTracks.getAdapter(tracks).getItem(from);
		ActivityPlayListTracks.getAdapter(tracks).removeTrack(obj);
		ActivityPlayListTracks.getAdapter(tracks).insertTrack(obj, to);
		ActivityPlayListTracks.markPendingSave(tracks);
	}

}
