package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Used by ActivityAlbumArtSearch to save new album art
 * 
 */
public final class AlbumArtSearchTask implements Runnable
{
	/**
	 * Activity in which actions of this task can be performed
	 */
	final ActivityAlbumArtSearch2 activity;

	/**
	 * Creates the task
	 * 
	 * @param activity Activity in which actions of this task can be performed
	 */
	public AlbumArtSearchTask(final ActivityAlbumArtSearch2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Performs the action of saving the album art for the album performed by the activity
	 */
	@Override
	public final void run()
	{
		// Runs off the main thread; a null path means the save failed.
		final String albumArtPath = AlbumArtSaver.getInstance().saveAlbumArt(activity,
				ActivityAlbumArtSearch2.getAlbumId(activity), ActivityAlbumArtSearch2.getBitmap(activity), false);
		// The bitmap is cleared whether or not the save succeeded.
		ActivityAlbumArtSearch2.clearBitmap(activity);
		Logger.trace();
		// The UI result must be shown on the main looper because this task runs on a background
		// thread.
		new Handler(Looper.getMainLooper()).post(new AlbumArtSaveResultRunnable(this, albumArtPath));
	}
}
