package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.callevex.ptm.R;

/**
 * Saves a single downloaded album art image using AlbumArtSaver and reports download errors to the user
 * 
 */
public final class AlbumArtSingleDownloader implements AlbumArtDownloadListener
{
	/**
	 * Context in which the correct progress dialog for the downloaded album art can be found
	 */
	public Context context;

	/**
	 * Current progressDialog indicating what is being done
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Listener on results of downloading of the album art for this Downloader
	 */
	public AlbumArtDownloadListener listener = null;
	/**
	 * Indicates if downloading of album arts should be cancelled
	 */
	public boolean cancelled = false;

	@Override
	public final void onAlbumArtDownloaded(final Bitmap newAlbumArt, final Long albumId, final int errorCode)
	{
		// Obtain correct context
		if (context == null)
		{
			// Falls back to the current activity. With no context at all, the result is dropped
			// and the dialog is left as it is.
			context = CurrentActivityHelper.getCurrent();
			if (context == null)
			{
				Logger.warn("AlbumArtSingleDownloader", "No context in OnAlbumArtDownloaded!");
				return;
			}
		}

		// Dismiss progress dialog if shown
		if ((progressDialog != null) && progressDialog.isShowing())
		{
			UiUtils.dismissDialog(progressDialog);
			progressDialog = null;
		}

		// If the download result bitmap is null, show error to user
		if (newAlbumArt == null)
		{
			// We might be called from non UI thread, to avoid exceptions post this code to UI
			// thread.
			if (context instanceof Activity)
			{
				final Context myContext = context;
				((Activity) context).runOnUiThread(new DownloadErrorToastRunnable(this, myContext));
			}
			else
			{
				ToastHelper.makeToast(context, R.string.downloading_error).show();
			}
		}
		else if (!cancelled)
		{
			// If image is correct, save it
			final String albumArtFileName = AlbumArtSaver.getInstance().saveAlbumArt(context, albumId,
					newAlbumArt, false);

			if (albumArtFileName != null)
			{
				AlbumArtManager.getInstance();
				AlbumArtManager.setAlbumArtPath(albumId, albumArtFileName);
				// Notify listeners about the change
				AlbumArtManager.getInstance().notifyTagChanged(albumId);
			}

			// The chained listener is called only on success, whether or not the save worked.
			if (listener != null)
			{
				listener.onAlbumArtDownloaded(newAlbumArt, albumId, errorCode);
			}

			Logger.trace();
		}

		// Clean up
		context = null;
	}
}
