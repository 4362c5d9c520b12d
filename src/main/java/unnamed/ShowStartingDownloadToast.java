/*
 * A Runnable that BuyTrackClickListener posts to the main Looper. It shows the starting-download
 * toast.
 */
package unnamed;

import android.content.Context;

import com.callevex.ptm.R;

final class ShowStartingDownloadToast implements Runnable
{

	ShowStartingDownloadToast(BuyTrackClickListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	public final void run() {
		ToastHelper.makeToast(context, R.string.ptm_starting_download).show();
	}

	final BuyTrackClickListener listener;
	private final Context context;
}
