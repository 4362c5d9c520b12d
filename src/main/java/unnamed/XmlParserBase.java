/*
 * Base for parsers that read XML over HTTP. The constructor parses the address once, and each
 * openStream call issues a fresh GET to it and returns the response body stream, which the caller
 * must close.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;

public abstract class XmlParserBase {

    private URL url;

    protected XmlParserBase(String s) {
        url = null;
        // A malformed address is only printed, and url stays null.
        try {
            url = new URL(s);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    protected final InputStream openStream() {
        try {
            BasicHttpContext localBasicHttpContext = new BasicHttpContext();
            HttpGet localHttpGet = new HttpGet(url.toString());
            BasicHttpParams params = new BasicHttpParams();
            // Connecting may take up to 10 seconds, and each socket read up to 15 seconds, before
            // an exception is thrown.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient(params);
            return defaulthttpclient.execute(localHttpGet, localBasicHttpContext).getEntity().getContent();
        } catch(IOException e) {
            // IOException, including timeouts, is rethrown unchecked, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }
}
