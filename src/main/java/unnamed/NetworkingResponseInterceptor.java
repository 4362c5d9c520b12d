/*
 * HttpClient runs process on every received response. A response with no entity skips the byte
 * count, but its status line still goes into Networking's response log, so the log holds every
 * response.
 */
package unnamed;

import com.belmenix.common.Networking;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Counts each response's bytes and keeps its status line in the response log.
 */
public final class NetworkingResponseInterceptor implements HttpResponseInterceptor {
    private final Networking networking;

    public NetworkingResponseInterceptor(Networking networking) {
        this.networking = networking;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        if (response.getEntity() != null)
            Networking.countResponseBytes(networking, response);
        Networking.getResponseLog(networking).add(response.getStatusLine().toString());
    }
}
