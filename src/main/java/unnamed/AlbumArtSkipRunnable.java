/*
 * Step of the AlbumArtAsyncDownloader pass posted 100 ms after the previous album was skipped, so
 * runs of skipped albums pass quickly without waiting delayMs. It takes the id at owner.index and
 * either skips again, or hands a URL to AlbumArtDownloader and posts AlbumArtDownloadRunnable
 * after 500 ms, or starts owner.urlDownloader's search, whose result posts AlbumArtNextRunnable.
 * When the queue is used up it clears running. Each run reports progress and then increments
 * index.
 */
package unnamed;

final class AlbumArtSkipRunnable implements Runnable {

    final AlbumArtAsyncDownloader owner;

    AlbumArtSkipRunnable(AlbumArtAsyncDownloader asyncDownloader) {
        owner = asyncDownloader;
    }

    @Override
    public final void run() {
        if (owner.index < owner.queue.size()) {
            owner.currentId = (Long) owner.queue.get(owner.index);
            String path = owner.getAlbumArtPath(owner.currentId);
            Album album = LibraryAccess.getAlbum(owner.currentId);
            if (album != null)
                Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                     + " -> " + album.name);
            if (album == null || path != null && owner.onlyMissing && !AlbumArtDownloader.isValidUrl(path)) {
                if (album != null)
                    Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                         + " -> " + album.name + "; already has an albumart, ignoring");
                // Each skip posts a new instance of this class, so consecutive skips chain 100 ms
                // apart.
                owner.handler.postDelayed(new AlbumArtSkipRunnable(owner), 100L);
            } else if (AlbumArtDownloader.isValidUrl(path)) {
                Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                     + " -> " + album.name + "; got url");
                Logger.debug("AlbumArtsAsyncDownloader", "Initiated downloading album art for " + album.name
                     + " from " + album.coverUrl);
                AlbumArtDownloader.getInstance().requestArtDownload(album);
                owner.handler.postDelayed(new AlbumArtDownloadRunnable(owner), 500L);
            } else {
                // Reached for a null path, or for any non-URL path when onlyMissing is false.
                Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                     + " -> " + album.name + "; no url, invoking downloader");
                owner.urlDownloader.downloadAlbumArt(owner.currentId);
            }
        } else {
            owner.running = false;
        }
        if (owner.progressListener != null) {
            owner.progressListener.onProgressChanged(owner.index, owner.queue.size(), owner.currentId);
            // With queue size 3, the run at index 3 sends (3, 3, last id) and then drops the
            // listener, which ends the dialog.
            if (owner.queue.size() == owner.index)
                owner.progressListener = null;
        }
        // The increment follows the report, so listeners always see the index before it.
        owner.index = owner.index + 1;
    }
}
