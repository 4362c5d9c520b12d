package unnamed;

/**
 * Calls listener on the error
 * 
 */
final class GoogleDownloadErrorRunnable implements Runnable
{
	/**
	 * Downloader which called this
	 */
	final AlbumArtGoogleDownloader downloader;

	/**
	 * Error code which caused the error
	 */
	private final int errorCode;

	/**
	 * Creates new runnable
	 * 
	 * @param downloader Downloader which called this
	 * @param errorCode Error code which caused the error
	 */
	GoogleDownloadErrorRunnable(final AlbumArtGoogleDownloader downloader, final int errorCode)
	{
		this.downloader = downloader;
		this.errorCode = errorCode;
	}

	@Override
	public final void run()
	{
		Logger.debug("AlbumArtGoogleDownloader", "Error on download, quitting and notyfying listener");
		// A null bitmap signals failure to the listener.
		downloader.listener.onAlbumArtDownloaded(null, downloader.albumId, errorCode);
	}
}
