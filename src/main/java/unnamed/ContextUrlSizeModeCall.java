/*
 * Callable that fetches a bitmap for url at the width and height given by the caller, choosing the
 * loader when call runs.
 */
package unnamed;

import android.content.Context;

import com.belmenix.common.Networking;

final class ContextUrlSizeModeCall extends AsyncCallable {
	final RequestManager owner4;
	private final Context context;
	private final String url;
	private final int width;
	private final int height;

	ContextUrlSizeModeCall(RequestManager manager, Context context, String url,
			int width, int height) {
		super(manager, (byte) 0);
		owner4 = manager;
		this.context = context;
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public final Object call() throws Exception {
		// When the manager's useContextLoader is set, getBitmap gets the context; otherwise
		// downloadScaledBitmap gets only url and size.
		if (owner4.useContextLoader)
			return Networking.getInstance().getBitmap(context, url, width,
					height);
		else
			return Networking.getInstance().downloadScaledBitmap(url, width,
					height);
	}
}
