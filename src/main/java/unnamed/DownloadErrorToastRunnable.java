package unnamed;

import android.content.Context;

import com.callevex.ptm.R;

/**
 * Shows error toast to the user
 * 
 */
final class DownloadErrorToastRunnable implements Runnable
{
	/**
	 * Downloader which invoked this runnable
	 */
	final AlbumArtSingleDownloader downloader;

	/**
     * Activity context
     */
	private final Context context;

	/**
	 * Creates the runnable
	 * 
	 * @param downloader Downloader which invoked this runnable
	 * @param thisContext activity context
	 */
	DownloadErrorToastRunnable(final AlbumArtSingleDownloader downloader, final Context thisContext)
	{
		this.downloader = downloader;
		// The context is captured at creation, because the downloader clears its own context after
		// posting.
		context = thisContext;
	}

	@Override
	public final void run()
	{
		ToastHelper.makeToast(context, R.string.downloading_error).show();
	}

}
