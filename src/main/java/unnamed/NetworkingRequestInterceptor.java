/*
 * HttpClient runs process on every request before it is sent; this hands the request to
 * Networking's byte counter and appends its request line, method and URI, to Networking's request
 * log.
 */
package unnamed;

import com.belmenix.common.Networking;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Counts each outgoing request's bytes and keeps its request line in the request log.
 */
public final class NetworkingRequestInterceptor implements HttpRequestInterceptor {
    private final Networking networking;

    public NetworkingRequestInterceptor(Networking networking) {
        this.networking = networking;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        Networking.countRequestBytes(networking, request);
        Networking.getRequestLog(networking).add(request.getRequestLine().toString());
    }
}
