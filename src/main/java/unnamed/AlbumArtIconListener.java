/*
 * A click handler that opens ActivityAlbumArtSearch2's full-size album art dialog for the activity
 * it was built with; the clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Shows the chosen image full size.
 */
public final class AlbumArtIconListener implements View.OnClickListener {
	final ActivityAlbumArtSearch2 activity;

	public AlbumArtIconListener(final ActivityAlbumArtSearch2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		ActivityAlbumArtSearch2.showAlbumArtDialog(activity);
	}
}
