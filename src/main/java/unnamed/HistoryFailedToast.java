/*
 * Runnable that RedownloadCallback posts to the main thread when it stops trying to fetch the
 * download history; it shows a long toast with the history-problem message.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.callevex.ptm.R;

final class HistoryFailedToast implements Runnable {

	final RedownloadCallback parent;
	private final Context context;

	HistoryFailedToast(final RedownloadCallback parent, final Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public final void run() {
		ToastHelper.makeToast(context,
				context.getString(R.string.ptm_download_history_problem),
				Toast.LENGTH_LONG).show();

	}

}
