/*
 * Callable that fetches a bitmap for url at a fixed 256 by 256 size, picking the loader from the
 * manager's useContextLoader flag.
 */
package unnamed;

import android.content.Context;

import com.belmenix.common.Networking;

final class ContextUrlDefaultCall extends AsyncCallable {
	final RequestManager owner5;
	private final Context context;
	private final String url;
	private final int width;
	private final int height;

	ContextUrlDefaultCall(RequestManager manager, Context context, String url) {
		super(manager, (byte) 0);
		owner5 = manager;
		this.context = context;
		this.url = url;
		this.width = 256;
		this.height = 256;
	}

	public final Object call() throws Exception {
		// The flag is read when call runs, not at construction, so its value at execution time
		// decides; when false the context is unused and only the url is passed.
		if (owner5.useContextLoader)
			return Networking.getInstance().getBitmap(context, url, width,
					height);
		else
			return Networking.getInstance().downloadScaledBitmap(url, width,
					height);
	}
}
