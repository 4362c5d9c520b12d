/*
 * Callback through which a search downloader hands back a bitmap, or null, for an album id.
 */
package unnamed;

import android.graphics.Bitmap;

public interface AlbumArtDownloadListener {
    public abstract void onAlbumArtDownloaded(Bitmap bitmap, Long id, int code);
}
