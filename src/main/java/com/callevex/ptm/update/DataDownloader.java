/*
 * Downloads a file from a URL into a local file on a background thread while showing a horizontal
 * progress dialog, then optionally posts a completion notification and opens the file in a
 * matching viewer. Callers must call setup with a context and DownloadSettings before executing
 * the task. checkConnection can run first to require mounted external storage and a given
 * connection type, and it shows a blocking dialog when that check fails. doDownload reports
 * through publishProgress, where negative codes create the dialog or signal failure, and it
 * records the outcome in succeeded, which onPostExecute reads on the UI thread.
 */
package com.callevex.ptm.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.belmenix.common.Networking;
import com.callevex.ptm.R;
import com.callevex.ptm.update.PhoneSettings.ConnType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

import org.apache.http.HttpResponse;

import unnamed.DownloadDialogListener;
import unnamed.DownloaderCancelListener;
import unnamed.DownloaderDismissListener;
import unnamed.WirelessSettingsListener;
import unnamed.Logger;
import unnamed.StreamUtils;
import unnamed.ToastHelper;
import unnamed.UiUtils;


public final class DataDownloader extends
		AsyncTask<Object, Integer, Void> {

	/**
	 * Supplied by setup; doDownload and onProgressUpdate dereference it, so setup must run before
	 * the task executes.
	 */
	private DownloadSettings settings;

	private Context context;
	/**
	 * Written by doDownload on the background thread and read in onPostExecute to choose between
	 * the success code 100 and the failure code -10.
	 */
	boolean succeeded = false;

	/**
	 * Created only when the -1 code reaches onProgressUpdate, so any positive progress value
	 * relies on doDownload having published -1 first.
	 */
	ProgressDialog progressDialog;

	@Override
	protected final Void doInBackground(Object... params) {
		return doDownload();
	}

	@Override
	protected final void onPostExecute(Void result) {
		UiUtils.dismissDialog(progressDialog);
		if (!succeeded)
			publishProgress(-10);
		else
			publishProgress(100);

		// With forceAppReinstal set, the context is cast to Activity and finished, so the context
		// given to setup must be an Activity in that case.
		if (settings.forceAppReinstal) {
			((Activity) context).finish();
		}
	}

	// -1 opens the progress dialog, 100 closes it, -10 closes it and reports a failure
	@Override
	protected final void onProgressUpdate(Integer... values) {
		Integer[] data = (Integer[]) values;

		super.onProgressUpdate(data);
		// Any positive value, including 100, first moves the bar; for 100 the branch below then
		// also dismisses the dialog.
		if (data[0] > 0) {
			progressDialog.setProgress(data[0]);
		}

		if (data[0] == -1) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("Pobieranie");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(settings.mMessageBoxMessage);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setProgress(1);

		}
		else if (data[0] == 100) {
			UiUtils.dismissDialog(progressDialog);

		} else if (data[0] == -10) {
			UiUtils.dismissDialog(progressDialog);
			ToastHelper.makeToast(context,
					R.string.contextmenuhelper_album_error_connection_interrupted,
					0).show();
		}

		return;
	}

	public static Context getContext(DataDownloader dataDownloader) {
		return dataDownloader.context;
	}

	private static Intent createOpenIntent(final String pathToFile,
			final File downloadedFile) {
		final String fileType = pathToFile.substring(
				pathToFile.lastIndexOf(".") + 1, pathToFile.length());
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		if (fileType.equals("mp3") || fileType.equals("wav")) {
			intent.setDataAndType(Uri.fromFile(downloadedFile), "audio/*");
		} else if (fileType.equals("gif") || fileType.equals("jpg")
				|| fileType.equals("jpeg") || fileType.equals("png")) {
			intent.setDataAndType(Uri.fromFile(downloadedFile), "image/*");
		} else if (fileType.equals("mpg") || fileType.equals("mpeg")
				|| fileType.equals("3gp") || fileType.equals("mp4")) {
			intent.setDataAndType(Uri.fromFile(downloadedFile), "video/*");
		}

		// Checked separately from the media chain; an apk path gets the package-archive type, so
		// viewing it offers installation.
		if (fileType.equals("apk")) {
			intent.setDataAndType(Uri.fromFile(downloadedFile),
					"application/vnd.android.package-archive");

		}
		return intent;
	}

	public final void setup(final Context context, DownloadSettings settings) {
		this.context = context;
		this.settings = settings;
	}

	/**
	 * Returns false and shows a non-cancelable dialog when external storage is not mounted, or
	 * when connType is TYPE_MOBILE but the device is on Wi-Fi or has no connection. TYPE_NVM
	 * accepts any connection, and a mismatch for any other requested type still returns true.
	 * Dialogs are built on this.context from setup; the context argument is only used to query the
	 * connection.
	 */
	public final boolean checkConnection(final Context context,
			final ConnType connType) {
		final PhoneSettings phoneSettings = PhoneSettings.getInstance();
		final ConnType currentConnType = phoneSettings.getConnType(context);

		final PhoneSettings phoneSettingsTemp = PhoneSettings.getInstance();
		if (!phoneSettingsTemp.isExternalStorageMounted()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					this.context);
			builder.setCancelable(false);
			builder.setMessage("Nie wykryto karty pamięci. Aby pobierać utwory, musisz mieć zamontowaną kartę pamięci w telefonie.");
			builder.setPositiveButton("OK", new DownloaderCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}

		else if (connType == ConnType.TYPE_NVM) {
			return true;
		}

		else if (currentConnType == connType) {
			return true;
		}

		else if (currentConnType != connType) {

			if (connType == ConnType.TYPE_MOBILE) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						this.context);
				builder.setCancelable(false);
				// With no connection the single OK button uses DownloadDialogListener; on Wi-Fi,
				// OK is wired to WirelessSettingsListener and the cancel button to
				// DownloaderDismissListener.
				switch (currentConnType) {
				case TYPE_NONE:
					builder.setMessage("Błąd połączenia. Aby korzystać z usługi musisz być połączony za pomocą połączenia pakietowego.");
					builder.setPositiveButton("OK", new DownloadDialogListener(
							this));
					break;
				case TYPE_WIFI:
					builder.setMessage("Błąd połączenia. Aby korzystać z usługi musisz być połączony za pomocą połączenia pakietowego. Wyłącz WIFI i spróbuj ponownie.");
					builder.setPositiveButton("OK", new WirelessSettingsListener(
							this));
					builder.setNegativeButton("Anuluj",
							new DownloaderDismissListener(this));
					break;
				}
				AlertDialog alert = builder.create();
				alert.show();

				return false;
			}
		}
		return true;
	}

	private Void doDownload() {
		// Sent first so the UI thread creates the progress dialog before any percentage arrives.
		publishProgress(-1);

		URL url = settings.mUrl;
		File destFile = settings.mFile;

		FileOutputStream fos = null;
		Context ctx = this.context;

		InputStream is = null;

		Logger.d("Downloader", "Downloading data: " + url.toString());


		try {

			// Creates missing parent directories and the target file before opening it;
			// FileOutputStream then truncates any existing content.
			File dir = destFile.getParentFile();
			if (!dir.exists())
				dir.mkdirs();
			destFile.createNewFile();
			fos = new FileOutputStream(destFile);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			succeeded = false;
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}


		try {

			HttpResponse resp = Networking.getInstance().executeGet(
					url.toString());

			// The entity's content length is the denominator of the percentage computed in the
			// loop.
			long lenghtOfFile = resp.getEntity().getContentLength();

			is = new BufferedInputStream(resp.getEntity().getContent());
			byte java[] = new byte[1024];
			long downloaded = 0;

			while (true) {
				int byteRead = is.read(java);
				if (byteRead == -1)
					break;
				downloaded += byteRead;
				// Percentage of bytes read so far: with a length of 2048, reading 512 bytes gives
				// (100 * 512) / 2048 = 25. The multiplication is done in long arithmetic before
				// the division.
				int progress = (int) ((100 * downloaded) / lenghtOfFile);
				publishProgress(progress);
				fos.write(java, 0, byteRead);
			}
			fos.flush();

		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
			return null;
		} finally {
			// Both streams are closed on every path out of the transfer, including the early
			// failure return.
			StreamUtils.closeQuietly(is);
			StreamUtils.closeQuietly(fos);
		}

		String path;
		try {
			// The canonical path is what createOpenIntent inspects for the extension.
			path = destFile.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
			succeeded = false;
			return null;
		}

		Intent i = createOpenIntent(path, destFile);

		// The notification id is the current time plus one, so successive downloads normally post
		// separate entries instead of replacing earlier ones.
		if (settings.mAddNotification) {

			NotificationManager notificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);

			long when = System.currentTimeMillis();
			CharSequence tickerText = " ";

			Notification notification = new Notification(R.drawable.icon,
					tickerText, when);

			CharSequence contentTitle = "Pobieranie zakończone - "
					+ destFile.getName();
			CharSequence contentText = "Zapisano na karcie SD w katalogu "
					+ settings.mFile.getName();
			PendingIntent notificationIntent = PendingIntent.getActivity(ctx,
					0, createOpenIntent(path, destFile), 0);

			notification.setLatestEventInfo(ctx, contentTitle, contentText,
					notificationIntent);
			notificationManager.notify((int) when + 1, notification);
		}

		// A viewer is launched only when createOpenIntent recognised the extension and attached
		// the file URI.
		if (i.getData() != null)
			ctx.startActivity(i);
		succeeded = true;

		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			succeeded = false;
			return null;
		}
		return null;
	}

	/**
	 * Serializable bundle of everything one download needs, read directly through its public
	 * fields by DataDownloader.
	 */
	public static class DownloadSettings implements Serializable {

		private static final long serialVersionUID = 9218091013419636759L;

		public URL mUrl;
		public String mMessageBoxMessage;
		public String mMessageBoxTitle;
		public boolean mAddNotification;
		public boolean forceAppReinstal = false;
		public File mFile;

		/**
		 * Note the parameter order: title comes before message, and the file comes before the
		 * notification flag.
		 */
		public DownloadSettings(final URL url, final String mbTitle,
				final String mbMsg, final File mFile, final boolean pNotification,
				boolean forceAppReinstal) {
			this.mUrl = url;
			this.mMessageBoxTitle = mbTitle;
			this.mMessageBoxMessage = mbMsg;
			this.mAddNotification = pNotification;
			this.forceAppReinstal = forceAppReinstal;
			this.mFile = mFile;
		}

	}
}
