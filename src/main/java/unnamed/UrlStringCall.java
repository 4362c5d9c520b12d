/*
 * Callable whose result is Networking.executeGet for the stored url; the manager is kept as both
 * owner and owner7.
 */
package unnamed;

import com.belmenix.common.Networking;

final class UrlStringCall extends AsyncCallable {
	final RequestManager owner7;
	private final String url;

	UrlStringCall(RequestManager manager, String url) {
		super(manager, (byte) 0);
		owner7 = manager;
		this.url = url;
	}

	public final Object call() throws Exception {
		return Networking.getInstance().executeGet(url);
	}

}
