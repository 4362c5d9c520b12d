/*
 * Handles the two stages of fetching one artist's image through the request callbacks. The image
 * search first delivers a List of ImageItem results, and a URL from the first item is requested as
 * bytes with this object as listener. The second callback then delivers a Bitmap, which
 * ArtistImageSaver writes on a QueueThread and records under artistName. An empty list, any other
 * value or an error is only logged with a status number.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.callevex.ptm.info.data.ImageItem;

import java.util.List;

public final class ArtistImageDownloader implements ResultListener {

    /**
     * Holds the application context rather than the caller's.
     */
    Context context;

    /**
     * Created and started by ArtistManager.getArtistImage with this object as its result listener.
     */
    GoogleImageSearch googleSearch = null;

    /**
     * Set by ArtistManager before the search; ArtistImageSaver uses it for the file name and as
     * the map key, and falls back to the prefix "artist" in the file name when it is null.
     */
    String artistName;

    public ArtistImageDownloader(Context context1) {
        context = context1.getApplicationContext();
    }

    @Override
    public final void onSuccess(ResponseMessage response, Object downloaded) {
        if (downloaded instanceof List) {
            List images = (List) downloaded;
            if (images == null || images.size() <= 0) {
                Logger.info("ArtistGoogleDownloader", "No results");
                logErrorStatus(6);
            } else {
                String url = null;
                if (UpdateUrlBuilder.checkSignature)
                    url = ((ImageItem) images.get(0)).url;
                else
                    ((ImageItem) images.get(0)).getBitmapUrl();

                Logger.info("ArtistGoogleDownloader", "Downloading btimap: " + url);
                RequestManager.getInstance().requestBytes(this, context, url);
            }
        } else if (downloaded instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) downloaded;
            // Saving runs on its own thread, off the thread that delivered the callback.
            QueueThread thread = new QueueThread(new ArtistImageSaver(this, bitmap), "ArtistDownooaderIsSaving");
            thread.start();
        } else {
            Logger.info("ArtistGoogleDownloader", "Returned value from onDataDownloaded " + "isn't Bitmap");
            logErrorStatus(6);
        }
    }

    private static void logErrorStatus(int status) {
        Logger.info("ArtistGoogleDownloader", "Error status: " + status);
    }

    @Override
    public final void onError(ResponseMessage error) {
        StringBuilder sb = new StringBuilder("OnDataError status: ");
        if (error == null)
            sb.append("null");
        else
            sb.append(error.mode);

        Logger.info("ArtistGoogleDownloader", sb.toString());
        // A null error is logged with status 3.
        if (error != null)
            logErrorStatus(error.mode);
        else
            logErrorStatus(3);
    }

}
