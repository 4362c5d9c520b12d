/*
 * A click handler that calls returnAlbumArt on its ActivityAlbumArt, whatever view was clicked, so
 * what gets returned is decided by the activity.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.info.albumart.ActivityAlbumArt;

/**
 * Hands the shown album art back to the caller.
 */
public final class AlbumArtSaveClickListener implements View.OnClickListener {
	final ActivityAlbumArt activity;

	public AlbumArtSaveClickListener(final ActivityAlbumArt activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.returnAlbumArt();
	}
}
