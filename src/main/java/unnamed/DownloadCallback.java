/*
 * Callback for the list a finished download produces; RemoteGenreNAlbumDownloader sends album ids,
 * or an empty list on failure.
 */
package unnamed;

import java.util.LinkedList;

public interface DownloadCallback {
    public void onDownloaded(LinkedList data);
}
