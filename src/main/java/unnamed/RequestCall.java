package unnamed;

import com.belmenix.common.Networking;

/**
 * Downloads url and parses the body with the given XmlParser; the parsed object becomes the
 * result.
 */
final class RequestCall extends AsyncCallable {
	final RequestManager owner6;
	private final String url;
	private final XmlParser request;

	RequestCall(RequestManager manager, String url, XmlParser request) {
		super(manager, (byte) 0);
		owner6 = manager;
		this.url = url;
		this.request = request;
	}

	@SuppressWarnings("unchecked")
	public final Object call() throws Exception {
		return Networking.getInstance().downloadAndParseXml(url, request);
	}

}
