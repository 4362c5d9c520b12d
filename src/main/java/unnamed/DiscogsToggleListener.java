/*
 * On a click, asks the search activity to show results for its query, passing 2 as the second
 * argument. The query is fetched at click time rather than stored.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Shows the Discogs results for the query.
 */
public final class DiscogsToggleListener implements View.OnClickListener {
	final ActivityAlbumArtSearch2 activity;

	public DiscogsToggleListener(final ActivityAlbumArtSearch2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.showSearchResults(ActivityAlbumArtSearch2.getQuery(activity), 2);
	}
}
