/*
 * Callable that returns Networking.loadLocalBitmap for the stored context and url with the width
 * and height given by the caller, unlike ContextUrlCall, which passes -1 for both.
 */
package unnamed;

import android.content.Context;

import com.belmenix.common.Networking;

import java.io.IOException;

final class ContextUrlSizeCall extends AsyncCallable {
	final RequestManager owner3;
	private final Context context;
	private final String url;
	private final int width;
	private final int height;

	ContextUrlSizeCall(RequestManager manager, Context context, String url,
			int width, int height) {
		super(manager, (byte) 0);
		owner3 = manager;
		this.context = context;
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public final Object call() throws IOException {
		return Networking.loadLocalBitmap(context, url, width,
				height);
	}
}
