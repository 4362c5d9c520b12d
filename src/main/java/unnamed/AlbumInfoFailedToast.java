/*
 * Runnable posted to the main thread when the album track-list request fails; it shows a short
 * toast with the localized download-failed message.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.callevex.ptm.R;

final class AlbumInfoFailedToast implements Runnable {

	final AlbumInfoCallback parent;
	private final Context context;

	AlbumInfoFailedToast(final AlbumInfoCallback parent, final Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public final void run() {
		/* Report problem */
		ToastHelper.makeToast(context,
				context.getString(R.string.ptm_dialog_buy_all_list_download_failed),
				Toast.LENGTH_SHORT).show();
	}

}
