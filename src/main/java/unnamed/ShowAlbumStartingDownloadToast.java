/*
 * A Runnable that BuyAlbumClickListener posts to the main Looper. It shows the starting-download
 * toast.
 */
package unnamed;

import android.content.Context;

import com.callevex.ptm.R;

final class ShowAlbumStartingDownloadToast implements Runnable
{

	ShowAlbumStartingDownloadToast(BuyAlbumClickListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	public final void run() {
		ToastHelper.makeToast(context, R.string.ptm_starting_download).show();
	}

	final BuyAlbumClickListener listener;
	private final Context context;
}
