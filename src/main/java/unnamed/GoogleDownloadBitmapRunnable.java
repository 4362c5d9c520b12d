package unnamed;

import android.graphics.Bitmap;

/**
 * Calls listener after bitmap download
 * 
 */
final class GoogleDownloadBitmapRunnable implements Runnable
{
	/**
	 * Downloader which called this
	 */
	final AlbumArtGoogleDownloader downloader;

	/**
	 * Downloaded bitmap
	 */
	private final Bitmap bitmap;

	/**
	 * Creates the runnable
	 * 
	 * @param downloader Downloader which called this
	 * @param bitmap Downloaded bitmap
	 */
	GoogleDownloadBitmapRunnable(final AlbumArtGoogleDownloader downloader, final Bitmap bitmap)
	{
		this.downloader = downloader;
		this.bitmap = bitmap;
	}

	@Override
	public final void run()
	{
		Logger.debug("AlbumArtGoogleDownloader", "Bitmap succesfully downloaded, notyfying listener");
		// Success always reports error code 0.
		downloader.listener.onAlbumArtDownloaded(bitmap, downloader.albumId,
				0);
	}
}
