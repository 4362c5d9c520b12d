/*
 * Callable that returns Networking.loadLocalBitmap for the stored context and url, always passing
 * -1 for both size arguments; owner2 holds the same manager as owner.
 */
package unnamed;

import android.content.Context;

import com.belmenix.common.Networking;

import java.io.IOException;

final class ContextUrlCall extends AsyncCallable {
	final RequestManager owner2;
	private final Context context;
	private final String url;

	ContextUrlCall(RequestManager manager, Context context, String url) {
		super(manager, (byte) 0);
		owner2 = manager;
		this.context = context;
		this.url = url;
	}

	public final Object call() throws IOException {
		return Networking.loadLocalBitmap(context, url, -1, -1);
	}
}
