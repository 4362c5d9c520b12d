package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;

/**
 * Drives the dialogs for bulk album art download and the download itself.
 */
public final class AlbumArtUtils
{
	/**
	 * Progress dialog shown during the background processing
	 */
	ProgressDialog progressDialog;

	/**
	 * Detects if the user has already answered the questions
	 */
	private boolean downloadAnswered = false;

	/**
	 * Three choices: all, missing only, or continue without downloading. The answered flag is
	 * reset on each prompt.
	 */
	public final void showDownloadPrompt(final Context context)
	{
		downloadAnswered = false;

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The later setCancelable(true) overrides the earlier false, so the dialog can be
		// dismissed with back.
		builder
				.setMessage(
						context.getString(R.string.albumartutils_do_you_want_download_albumart))
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.btn_all),
						new AlbumArtPositiveClickListener(this, context))
				.setNeutralButton(context.getString(R.string.albumartutils_missing),
						new AlbumArtDialogConfirmListener(this, context))
				.setNegativeButton(context.getString(R.string.albumartutils_continue),
						new AlbumArtDialogCancelListener(this, context)).setCancelable(true);
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Asks user if he wants to update the tags in the phones database
	 * 
	 * @param context the context
	 * @param onlyMissingAlbumArtsPrefValue indicates to download only missing
	 *          albumarts or all albumarts
	 */
	public final void showUpdatePrompt(final Context context, final boolean onlyMissingAlbumArtsPrefValue)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
				.setMessage(
						context.getString(R.string.albumartutils_do_you_want_to_update_album_arts_in_phone_db))
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.btn_yes),
						new AlbumArtEnableClickListener(this, context, onlyMissingAlbumArtsPrefValue))
				.setNegativeButton(context.getString(R.string.btn_no),
						new AlbumArtDisableClickListener(this, context, onlyMissingAlbumArtsPrefValue))
				.setCancelable(true);
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Starts downloading album arts showing a progress dialog, if the network is available
	 * 
	 * @param context the context
	 * @param onlyMissingAlbumArtsPrefValue indicates to download only missing
	 *          albumarts or all albumarts
	 */
	protected final void startDownload(final Context context, final boolean onlyMissingAlbumArtsPrefValue)
	{
		// Nothing starts without a network; that method notifies the user itself.
		if (NetworkUtil.checkNetworkAndNotify(context))
		{
			// Show progress bar while downloading
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(context.getString(R.string.downloading));
			progressDialog.setMessage("");
			// The max is 0 until the progress listener reports a total.
			progressDialog.setMax(0);
			progressDialog.show();

			final AlbumArtAsyncDownloader downloader = new AlbumArtAsyncDownloader();
			final AlbumArtProgressListener listener = new AlbumArtProgressDialogListener(this, context);
			progressDialog.setOnCancelListener(new AlbumArtDownloadCancelListener2(this, downloader));

			// 0L is passed as the album id for the bulk download.
			downloader.start(context, listener, 0L, onlyMissingAlbumArtsPrefValue);
		}
	}

	/**
	 * Saves the preference for pref_autodownload_missing_albumarts
	 * 
	 * @param context the context
	 * @param value the value to be set
	 */
	protected final void saveMissingPreference(final Context context, final boolean value)
	{
		// Writes only for the first answer to the download prompt; once downloadAnswered is true
		// the call does nothing.
		if (!downloadAnswered)
		{
			downloadAnswered = true;
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(context.getString(R.string.pref_autodownload_missing_albumarts), value);
			editor.commit();
		}
	}

	/**
	 * Saves the preference for pref_save_albumarts_to_phone
	 * 
	 * @param context the context
	 * @param value the value to be set
	 */
	static void savePhonePreference(final Context context, final boolean value)
	{
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(context.getString(R.string.pref_save_albumarts_to_phone), value);
		editor.commit();
	}
}
