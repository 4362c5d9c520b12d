package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.info.data.ImageItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google AJAX API search to retrieves images Google found on the internet matching the query
 * using {@link RequestManager}.
 */
public final class GoogleImageSearch implements ResultListener {
    ResultListener listener = null;
    private int requestId;

    public GoogleImageSearch(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Resets Google Image Search engine and allows you to set search string. Main search Listener
     * will be called back with ArrayList of Google image search result.
     *
     * @param what - a string of words that should be searched
     * @param offset - used to begin search with particular offset
     */
    public final void startSearch(String what, int offset) {
        if (what == null) {
            listener.onError(null);
            return;
        }

        // The query is URL-encoded with the platform default charset, and rsz=8 asks for eight
        // results per page, so callers paging through results step offset by 8.
        String requestUrl = "http://ajax.googleapis.com/ajax/services/search/images?v=1.0&q="
            + URLEncoder.encode(what) + "&start=" + offset + "&rsz=8";
        requestUrl +=
            "&key=YOUR_API_KEY";
        Logger.debug("GoogleSearch URL:", requestUrl);
        // Only the id of the latest request is kept, so a response to an earlier search is ignored
        // in onSuccess.
        requestId = RequestManager.getInstance().requestUnchecked(this, requestUrl);
    }

    /**
     * Returns every result parsed before a JSON error; on such an error the listener also gets
     * onError, and the partial list is still delivered.
     */
    private synchronized List parseResults(String text) {
        List urls = new ArrayList();
        Logger.debug("Google query resp", text);
        try {
            JSONObject json = new JSONObject(text);
            JSONArray list =
                    json.getJSONObject("responseData").getJSONArray("results");
            for (int i = 0; i < list.length(); i++) {
                ImageItem item = new ImageItem();
                item.url =
                    URLDecoder.decode(list.getJSONObject(i).getString("url"));

                String thumb = list.getJSONObject(i).getString("tbUrl");

                // The thumbnail value is split on colons; a third piece, when present, becomes the
                // query of the rebuilt thumbnail URL.
                String[] s = URLDecoder.decode(thumb).split(":");

                // HACK decodeing string as a result of weird string given by
                // Google Image Search
                if (s.length > 2) {
                    item.thumb = "http://t0.gstatic.com/images?q=tbn:" + s[2];
                    Logger.debug("Google thumb URL", "s.length > 2");
                } else {
                    // With fewer than three pieces the full image URL doubles as the thumbnail.
                    item.thumb = item.url;
                    Logger.debug("Google thumb URL", "else");
                }
                urls.add(item);

                Logger.debug("Google thumb URL", item.thumb);

            }
        } catch (JSONException ex) {
            listener.onError(null);
        }

        return urls;

    }

    @Override
    public final void onSuccess(ResponseMessage m, Object result) {
        InputStream stream = null;
        // Responses for other request ids or of other types are dropped silently, and the listener
        // is never called for them.
        if (m != null && m.requestId == requestId && result instanceof HttpResponse) {
            try {
                HttpResponse response = (HttpResponse) result;
                Logger.debug("GoogleImageSearchParser", "Downloading string");
                stream = response.getEntity().getContent();
                byte[] data = StringUtil.readStream(stream).getBytes();
                // The bytes are decoded with the platform default charset.
                String text = new String(data);
                List results = parseResults(text);
                Logger.debug("GoogleImageSearchParser", "Parsing finished");
                // Results are handed to the listener on the main thread, since this callback may
                // run elsewhere.
                new Handler(Looper.getMainLooper()).post(new ResultsDelivery(this, results));
            } catch (IOException e) {
                // A read failure is only logged; the listener gets neither success nor error.
                Logger.warn("GoogleImageSearchParser", "IOException", e);
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        }
    }

    @Override
    public final void onError(ResponseMessage m) {
        listener.onError(m);
    }
}
