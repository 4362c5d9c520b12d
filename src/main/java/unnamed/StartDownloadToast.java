/*
 * Runnable that AlbumDownloadListener posts to the main thread when an album download is accepted;
 * it shows a toast with the starting-download message.
 */
package unnamed;

import android.content.Context;

import com.callevex.ptm.R;

final class StartDownloadToast implements Runnable {

	final AlbumDownloadListener parent;
	private final Context context;

	StartDownloadToast(final AlbumDownloadListener parent,
			final Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public final void run() {
		ToastHelper.makeToast(context, R.string.ptm_starting_download)
				.show();
	}

}
