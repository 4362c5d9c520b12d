/*
 * Callable whose result is whatever Networking.downloadAndParseXml returns for url with the stored
 * XmlParser; its body is the same as RequestCall's.
 */
package unnamed;

import com.belmenix.common.Networking;

final class RequestTaskCall extends AsyncCallable {
	final RequestManager owner9;
	private final String url;
	private final XmlParser request;

	RequestTaskCall(RequestManager manager, String url, XmlParser request) {
		super(manager, (byte) 0);
		owner9 = manager;
		this.url = url;
		this.request = request;
	}

	public final Object call() throws Exception {
		return Networking.getInstance().downloadAndParseXml(this.url, this.request);
	}

}
