/*
 * Receives the album ids ExtraAlbumDownloader gathered, or null after a download error.
 */
package unnamed;

import java.util.LinkedList;

public interface AlbumListListener {
    public void onAlbumsReady(LinkedList albumIds);
}
