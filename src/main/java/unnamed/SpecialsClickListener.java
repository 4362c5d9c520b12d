/*
 * On click, collects the track ids whose entries are checked in the adapter and opens the playlist
 * chooser with them, then leaves selection mode.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListSpecials;

import java.util.LinkedList;
import java.util.List;

public final class SpecialsClickListener implements View.OnClickListener {
	
	final ActivityPlayListSpecials activity;
	
	public SpecialsClickListener(final ActivityPlayListSpecials activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final PlaylistDialogs manager = ActivityPlayListSpecials.getPlaylistManager(activity);
		final List<Long> trackIds = ActivityPlayListSpecials.getTrackIds(activity);
		final boolean[] checkedMatrix = ActivityPlayListSpecials.getAdapter(activity).getChecked();
		final LinkedList<Long> ids = new LinkedList<Long>();
		int index = 0;
		// Walks the ids in order, pairing the i-th id with checked[i]; the array must have an
		// entry for every id. Ids [10, 20, 30] with checked [true, false, true] give [10, 30].
		for (final Long id : trackIds) {
			if (checkedMatrix[index++]) {
				ids.add(id);
			}
		}
		manager.showPlaylistChooser(activity, ids);
		ActivityPlayListSpecials.exitSelectionModeFor(activity);
	}

}
