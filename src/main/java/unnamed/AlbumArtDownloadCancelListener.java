package unnamed;

import android.content.DialogInterface;

/**
 * AlbumArtSingleDownloader downlod cancel listener
 * 
 */
public final class AlbumArtDownloadCancelListener implements DialogInterface.OnCancelListener
{
	/**
	 * Downloader used by this listener
	 */
	final AlbumArtSingleDownloader downloader;

	/**
	 * Creates the listener
	 * 
	 * @param downloader Downloader used by this listener
	 */
	public AlbumArtDownloadCancelListener(final AlbumArtSingleDownloader downloader)
	{
		this.downloader = downloader;
	}

	/**
	 * Performs actions on dialog cancel, specifically, it marks that the process has been cancelled
	 * 
	 * @param dialog Reference to the progress dialog for which these actions cancels it's behavior
	 */
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		// This only sets flags; a download already running still calls back, and the callback then
		// skips saving.
		downloader.cancelled = true;
		downloader.context = null;
	}
}
