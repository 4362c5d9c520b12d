package unnamed;

import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Displays information on the save result in ActivityAlbumArtSearch
 * 
 */
final class AlbumArtSaveResultRunnable implements Runnable
{
	/**
	 * Task which called the runnable
	 */
	final AlbumArtSearchTask task;

	/**
     * Name of the album art saved
     */
	private final String albumArtSaved;

	/**
	 * Creates the runnable
	 * 
	 * @param task Task which called the runnable
	 * @param albumArtSaved Name of the album art saved
	 */
	AlbumArtSaveResultRunnable(final AlbumArtSearchTask task, final String albumArtSaved)
	{
		this.task = task;
		this.albumArtSaved = albumArtSaved;
	}

	/**
	 * Dismisses the dialog showing and displays information about the save result
	 */
	@Override
	public final void run()
	{
		// If the album art was saved, set info
		if (albumArtSaved != null)
		{
			AlbumArtManager.getInstance();
			// The path is stored before listeners are notified, so anyone reacting to the tag
			// change sees the new path.
			final Long albumId = ActivityAlbumArtSearch2.getAlbumId(task.activity);
			AlbumArtManager.setAlbumArtPath(albumId, albumArtSaved);
			AlbumArtManager.getInstance().notifyTagChanged(ActivityAlbumArtSearch2.getAlbumId(task.activity));
		}

		// If the progress dialog is not null, dismiss it
		if (ActivityAlbumArtSearch2.getProgressDialog(task.activity) != null)
		{
			UiUtils.dismissDialog(ActivityAlbumArtSearch2.getProgressDialog(task.activity));
			ActivityAlbumArtSearch2.clearProgressDialog(task.activity);
		}
		// Indicate save result to the user
		if (albumArtSaved != null)
		{
			ToastHelper.createStyledToast(task.activity,
					task.activity.getString(R.string.albumartsearchactivity2_album_art_saved), Toast.LENGTH_SHORT)
					.show();
			Logger.trace();
			// The activity is closed only on success; after a failure the user stays and can pick
			// another image.
			task.activity.finish();
		}
		else
		{
			ToastHelper.createStyledToast(task.activity,
					task.activity.getString(R.string.albumartsearchactivity2_album_art_not_saved), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
