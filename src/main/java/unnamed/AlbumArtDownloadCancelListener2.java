/*
 * Cancel handler for a dialog: cancelling calls stop on the given AlbumArtAsyncDownloader, so no
 * further step is scheduled from search results, while steps already posted still run.
 */
package unnamed;

import android.content.DialogInterface;

final class AlbumArtDownloadCancelListener2 implements DialogInterface.OnCancelListener {

    final AlbumArtUtils owner;

    private final AlbumArtAsyncDownloader downloader;

    AlbumArtDownloadCancelListener2(AlbumArtUtils albumArtUtils1, AlbumArtAsyncDownloader downloader1) {
        owner = albumArtUtils1;
        downloader = downloader1;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        downloader.stop();
    }
}
