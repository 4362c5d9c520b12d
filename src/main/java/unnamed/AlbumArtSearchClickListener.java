package unnamed;

import android.view.View;

import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Click listener for the AlbumArtSearch dialog
 * 
 */
public final class AlbumArtSearchClickListener implements View.OnClickListener
{
	/**
	 * Activity in which this button click can be performed
	 */
	final ActivityAlbumArtSearch2 activity;

	/**
	 * Creates click listener
	 * 
	 * @param activity Activity in which this button click can be performed
	 */
	public AlbumArtSearchClickListener(final ActivityAlbumArtSearch2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Performs the action as a result of this button click, saves the image
	 */
	@Override
	public final void onClick(final View v)
	{
		// Saves before dismissing, so the save request reads the activity state while the dialog
		// is still up; the dialog is dismissed even if the save request fails quietly.
		ActivityAlbumArtSearch2.handleSaveRequest(this.activity);
		UiUtils.dismissDialog(ActivityAlbumArtSearch2.getAlbumArtDialog(activity));
	}
}
