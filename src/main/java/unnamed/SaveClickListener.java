/*
 * Keeps the activity it was built with and passes it to the activity's static save handler on each
 * click; the clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Saves the shown image as the album's art.
 */
public final class SaveClickListener implements View.OnClickListener {
	final ActivityAlbumArtSearch2 activity;

	public SaveClickListener(final ActivityAlbumArtSearch2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		ActivityAlbumArtSearch2.handleSaveRequest(activity);
	}
}
