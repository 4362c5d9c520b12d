/*
 * A Runnable that AlbumTracksCallback.onError posts to the main Looper. It shows a toast saying
 * the album's track list failed to download.
 */
package unnamed;

import android.content.Context;

import com.callevex.ptm.R;

final class ShowAlbumDownloadFailedToast implements Runnable
{

	ShowAlbumDownloadFailedToast(AlbumTracksCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	public final void run() {
		ToastHelper.makeToast(context, context.getString(R.string.ptm_dialog_buy_all_list_download_failed), 0).show();
	}

	final AlbumTracksCallback callback;
	private final Context context;
}
