/*
 * Handles the download-history reply. On success it posts a start toast, matches each RemoteTrack
 * in the list against the library database, and starts a ProductDownloader download unless a
 * matching track is already available locally. On error it increments the shared
 * DialogFactory.redownloadAttempts counter, then either gives up with a toast or requests a login
 * through LoginCallback, which starts the redownload again on success.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.library.ptminterface.ProductDownloader;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.util.Iterator;
import java.util.LinkedList;

final class RedownloadCallback
		implements
			DownloadsHistoryCallback {

	/**
	 * When true, onError never requests a login and always ends with the failure toast.
	 */
	private final boolean skipLoginRetry;
	private final Context context;

	RedownloadCallback(final boolean skipLoginRetry, final Context context) {
		this.skipLoginRetry = skipLoginRetry;
		this.context = context;
	}

	@Override
	public final void onSuccess(final LinkedList list) {
		/*
		 * Display status
		 */
		new Handler(Looper.getMainLooper()).post(new RedownloadStartToast(this,
				context));
		/*
		 * For each item - decide whenever it has to be redownloaded
		 */
		for (final Iterator iterator = list.iterator(); iterator.hasNext();) {
			final RemoteTrack rt = (RemoteTrack) iterator.next();

			DebugLog.debug("DialogFactory", "Processing redownload of track "
					+ rt.name + " from " + rt.album + " of " + rt.artistId);
			/*
			 * First check local db
			 */
			/* Match strings */
			final Long matchTrack = ((LibraryDatabase) LibraryAccess
					.getDatabase()).matchTrackRemoteIds(rt.name, rt.author,
					rt.album, String.valueOf(rt.trackId),
					String.valueOf(rt.artistId), String.valueOf(rt.albumId));

			// No match means download, a match that is not available locally means download, and a
			// match available locally means skip.
			boolean redownload = true;

			if (null == matchTrack) {
				/*
				 * No such song found
				 */
				DebugLog.debug("DialogFactory",
						"We don't have this track -> download");
			} else {
				final Track localTrack = LibraryAccess.getTrack(matchTrack);
				if (!localTrack.availableLocally) {
					/*
					 * We have this track, but not locally
					 */
					DebugLog
							.debug(
									"DialogFactory",
									"We have this track, but no locally -> download");
				} else {
					/*
					 * We have it locally
					 */
					DebugLog.debug("DialogFactory", "We already have this track locally");
					redownload = false;

				}
			}

			/*
			 * Downloading track - if necessary
			 */
			if (redownload) {

				// The track id string is the download key; the shared redownloadDialogShown flag,
				// set from CheckedChangeListener2's checkbox, is passed along with the
				// RemoteTrack.
				ProductDownloader.getInstance().startDownload(
						String.valueOf(rt.trackId), rt,
						DialogFactory.redownloadDialogShown);

			}
		}

	}

	@Override
	public final void onError() {
		// The counter is static and is not reset here, so attempts add up across calls. For
		// example, if maxAttempts is 3 and skipLoginRetry is false with the network up, the first
		// two errors request a login and the third aborts.
		DialogFactory.redownloadAttempts++;
		if (skipLoginRetry
				|| DialogFactory.redownloadAttempts >= DialogFactory.maxAttempts
				|| !PtmAccountHelper.isNetworkAvailable(context)) {
			DebugLog
					.debug("DialogFactory", "Couldn't download history... aborting");

			new Handler(Looper.getMainLooper())
					.post(new HistoryFailedToast(this, context));
			return;
		}

		DebugLog
				.debug("DialogFactory",
						"Couldn't download history... requesting login");

		// LoginCallback holds the context, so a successful login can start the redownload again
		// and a failed one can show its toast.
		PtmAccountHelper.getInstance().requestLogin(new LoginCallback(this, context));

	}
}
