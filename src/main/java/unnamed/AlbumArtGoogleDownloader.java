package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.callevex.ptm.info.data.ImageItem;

import java.util.List;

/**
 * Downloads album art images using google services
 * 
 */
public final class AlbumArtGoogleDownloader implements ResultListener
{
	/**
	 * Listener informed about the result from the download
	 */
	AlbumArtDownloadListener listener;

	/**
	 * ID of the album for which the art is being downloaded
	 */
	Long albumId = null;

	/**
	 * List of the images which can be tried to download for this handler
	 */
	private List results = null;

	/**
	 * Index of the image in results list which is currently being used for download
	 */
	private int index = 0;

	/**
	 * Searcher which returns results for this handler
	 */
	private GoogleImageSearch searcher = null;

	/**
	 * Creates the handler
	 * 
	 * @param c Application context
	 * @param listener Listener informed about the result from the download
	 */
	public AlbumArtGoogleDownloader(final Context c, final AlbumArtDownloadListener listener)
	{
		this.listener = listener;
		// The application context is kept so that pending downloads do not hold on to an activity.
		context = c.getApplicationContext();
	}

	/**
	 * Searches images for the given album and downloads the first usable one
	 * 
	 * @param idAlbum ID of the album
	 */
	public final void downloadAlbumArt(final Long idAlbum)
	{
		final Album album = LibraryAccess.getAlbum(idAlbum);
		// State is reset for each call, so the downloader can be reused per album. Concurrent
		// calls would share the fields.
		index = 0;
		results = null;
		albumId = idAlbum;
		final StringBuilder query = new StringBuilder();
		query.append(album.artist.name);
		query.append(" ");
		query.append(album.name);
		query.append(" album");

		// Example: for the artist A and the album B, the query is "A B album" before the character
		// mapping.
		final String encQuery = PolishCharMapper.mapPolishChars(query.toString());
		Logger.debug("AlbumArtGoogleDownloader", "Query: \"" + encQuery + "\"");

		searcher = new GoogleImageSearch(this);

		searcher.startSearch(encQuery, 0);
	}

	/**
	 * Executed on data downloading success
	 */
	@Override
	public final void onSuccess(final ResponseMessage response, final Object serverData)
	{
		// The search reply is a List and the image reply is a Bitmap; the same listener receives
		// both.
		if (serverData instanceof List)
		{
			/**
			 * Result came from downloading image list
			 */
			results = (List) serverData;
			if ((results == null) || (results.size() <= 0))
			{
				Logger.debug("AlbumArtGoogleDownloader", "No results");
				// Update interface notifying listener
				tryNextOrFail(6);
				return;
			}
			for (int f = 0; f < results.size(); f++)
			{
				Logger.debug("AlbumArtGoogleDownloader", "List[" + f + "] = "
						+ ((ImageItem) results.get(f)).url);
			}
			index = 0;
			downloadCurrentImage();
		}
		else if (serverData instanceof Bitmap)
		{
			/**
			 * Result came from downloading bitmap
			 */
			final Bitmap newImage = (Bitmap) serverData;

			// The listener is called on a separate queue thread, not the callback thread.
			new QueueThread(new GoogleDownloadBitmapRunnable(this, newImage),
					"AlbumArtGoogleDownloader")
					.start();
		}
		else
		{
			Logger.debug("AlbumArtGoogleDownloader", "Returned value from onDataDownloaded isn't Bitmap");
			tryNextOrFail(6);
		}
	}

	/**
	 * Application context
	 */
	private Context context;

	/**
	 * Starts downloading of the current image from results AlbumArtGoogleDownloader#results using index in
	 * AlbumArtGoogleDownloader#index , informs listener on error
	 */
	private void downloadCurrentImage()
	{
		String url = null;

		// The flag picks between the item's url field and its bitmap URL.
		if (UpdateUrlBuilder.checkSignature)
		{
			url = ((ImageItem) results.get(index)).url;
		}
		else
		{
			url = ((ImageItem) results.get(index)).getBitmapUrl();
		}

		Logger.debug("AlbumArtGoogleDownloader", "Downloading btimap: " + url);
		RequestManager.getInstance().requestBytes(this, context, url);
	}

	/**
	 * Tries to start downloading of next image and if there is no more images - fails
	 * 
	 * @param errorCode Error for which the next image should be tried
	 */
	private void tryNextOrFail(final int errorCode)
	{
		// At most 3 candidates are tried: indexes 0, 1 and 2, or fewer if the list is shorter. The
		// last error code is the one reported.
		index++;

		if ((results == null) || (index >= results.size()) || (index >= 3))
		{
			final Thread thread = new QueueThread(new GoogleDownloadErrorRunnable(this, errorCode),
					"AlbumArtGoogleDownloader");
			thread.start();
			return;
		}
		Logger.debug("AlbumArtGoogleDownloader", "Error on download, invoking download of next image");
		downloadCurrentImage();
	}

	/**
	 * Executed on data downloading error, tries the next image or fails
	 * 
	 * @param response Response from data downloading task
	 */
	@Override
	public final void onError(final ResponseMessage response)
	{
		Logger.debug(
				"AlbumArtGoogleDownloader",
				"OnDataError status: " + (response == null ? "null" : response.mode));
		if (response != null)
		{
			// The response mode becomes the error code; a null response uses 3.
			tryNextOrFail(response.mode);
		}
		else
		{
			tryNextOrFail(3);
		}
	}
}
