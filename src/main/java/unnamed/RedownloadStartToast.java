/*
 * Runnable posted by RedownloadCallback before it requests any track downloads; on the main thread
 * it shows a long toast with the redownload-start message.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.callevex.ptm.R;

final class RedownloadStartToast implements Runnable {

	final RedownloadCallback parent;
	private final Context context;

	RedownloadStartToast(final RedownloadCallback parent,
			final Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public final void run() {

		ToastHelper.makeToast(context,
				context.getString(R.string.ptm_redownload_start),
				Toast.LENGTH_LONG).show();

	}

}
