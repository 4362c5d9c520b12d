/*
 * Receives the result of the login that RedownloadCallback requests after a failed history fetch.
 * On success it starts the redownload again through DialogFactory.performRedownload with true; on
 * failure it posts a long login-failed toast to the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class LoginCallback
		implements
			LoginStateListener {

	final RedownloadCallback parent;
	private final Context context;

	LoginCallback(final RedownloadCallback parent, final Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public final void onLoginSuccess() {
		
		DebugLog
		.debug("DialogFactory",
				"Couldn't download history... got login, resuming");
		
		
		DialogFactory.performRedownload(context, true);
	}

	@Override
	public final void onLoginFailure() {
		DebugLog
				.debug("DialogFactory",
						"Couldn't download history... couldn't get login");

		new Handler(Looper.getMainLooper()).post(new LoginFailedToast(this,
				context));
	}

}
