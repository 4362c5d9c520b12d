/*
 * Callable that loads a 256 by 256 bitmap for url, with the same body as ContextUrlDefaultCall:
 * getBitmap with the context when the manager's useContextLoader is set, downloadScaledBitmap
 * otherwise.
 */
package unnamed;

import android.content.Context;

import com.belmenix.common.Networking;

final class ContextUrlThumbCall extends AsyncCallable {
	final RequestManager owner8;
	private final Context context;
	private final String url;
	private final int width;
	private final int height;

	ContextUrlThumbCall(RequestManager manager, Context context, String url) {
		super(manager, (byte) 0);
		owner8 = manager;
		this.context = context;
		this.url = url;
		this.width = 256;
		this.height = 256;
	}

	public final Object call() throws Exception {
		// Checked on each call, so flipping the flag affects tasks already queued.
		if (owner8.useContextLoader) {
			return Networking.getInstance().getBitmap(context, this.url,
					this.width, this.height);
		} else {
			return Networking.getInstance().downloadScaledBitmap(this.url, width, height);
		}
	}
}
