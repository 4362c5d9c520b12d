/*
 * Runnable posted by LoginCallback when login fails; on the main thread it shows a long toast with
 * the localized could-not-log-in message.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.callevex.ptm.R;

final class LoginFailedToast implements Runnable {

	final LoginCallback parent;
	private final Context context;

	LoginFailedToast(final LoginCallback parent, final Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public final void run() {
		ToastHelper.makeToast(context,
				context.getString(R.string.ptm_couldnt_login),
				Toast.LENGTH_LONG).show();

	}

}
