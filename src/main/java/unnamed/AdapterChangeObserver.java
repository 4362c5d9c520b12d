/*
 * Runs on every data change of an observed adapter and lets ActivityAlbumArtSearch2 show its
 * no-results message when the shown list is empty. The observer keeps a reference to the activity.
 */
package unnamed;

import android.database.DataSetObserver;

import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Watches the search adapters and tells the user when the shown source found nothing.
 */
public final class AdapterChangeObserver extends DataSetObserver {
	final ActivityAlbumArtSearch2 activity;

	public AdapterChangeObserver(final ActivityAlbumArtSearch2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged() {
		ActivityAlbumArtSearch2.showNoResultsIfEmpty(activity);
	}
}
