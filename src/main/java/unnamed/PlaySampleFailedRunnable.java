/*
 * Shows a short toast saying the sample could not be played, using the database's context.
 * SampleDownloadListener posts it to the main looper, where a toast can be shown.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.callevex.ptm.R;

final class PlaySampleFailedRunnable implements Runnable {
	final SampleDownloadListener parent;
	PlaySampleFailedRunnable(SampleDownloadListener parent) {
		this.parent = parent;
	}
	@Override
	public final void run() {
		Context ctx = LibraryAccess.getDatabase().getContext();
		ToastHelper.makeToast(ctx, ctx.getString(R.string.ptm_dialog_play_sample_failed),
				Toast.LENGTH_SHORT).show();
	}

}
