/*
 * First step of a pass, posted by AlbumArtAsyncDownloader.start delayMs after it builds the queue
 * and sets index to 0. It takes the id at owner.index and either skips it through
 * AlbumArtSkipRunnable after 100 ms, or hands a URL to AlbumArtDownloader and posts
 * AlbumArtDownloadRunnable after 500 ms, or starts owner.urlDownloader's search, whose result
 * posts AlbumArtNextRunnable. When the queue is used up it clears running. Each run reports
 * progress and then increments index.
 */
package unnamed;

final class AlbumArtStartRunnable implements Runnable {

    final AlbumArtAsyncDownloader owner;

    AlbumArtStartRunnable(AlbumArtAsyncDownloader asyncDownloader) {
        owner = asyncDownloader;
    }

    @Override
    public final void run() {
        // An empty queue goes straight to the else branch: running is cleared and the report is
        // (0, 0, currentId), where currentId is null unless an earlier pass set it.
        if (owner.index < owner.queue.size()) {
            owner.currentId = (Long) owner.queue.get(owner.index);
            String path = owner.getAlbumArtPath(owner.currentId);
            Album album = LibraryAccess.getAlbum(owner.currentId);
            if (album != null)
                Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                     + " -> " + album.name);
            // An album that is not found is skipped before its fields are read.
            if (album == null || path != null && owner.onlyMissing && !AlbumArtDownloader.isValidUrl(path)) {
                if (album != null)
                    Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                         + " -> " + album.name + "; already has an albumart, ignoring");
                owner.handler.postDelayed(new AlbumArtSkipRunnable(owner), 100L);
            } else if (AlbumArtDownloader.isValidUrl(path)) {
                Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                     + " -> " + album.name + "; got url");
                Logger.debug("AlbumArtsAsyncDownloader", "Initiated downloading album art for " + album.name
                     + " from " + album.coverUrl);
                AlbumArtDownloader.getInstance().requestArtDownload(album);
                owner.handler.postDelayed(new AlbumArtDownloadRunnable(owner), 500L);
            } else {
                Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                     + " -> " + album.name + "; no url, invoking downloader");
                // Reached for a null path, or for any non-URL path when onlyMissing is false; the
                // chain then waits for the search result.
                owner.urlDownloader.downloadAlbumArt(owner.currentId);
            }
        } else {
            owner.running = false;
        }
        if (owner.progressListener != null) {
            // The first report for a non-empty queue is (0, size, first id).
            owner.progressListener.onProgressChanged(owner.index, owner.queue.size(), owner.currentId);
            if (owner.queue.size() == owner.index)
                owner.progressListener = null;
        }
        owner.index = owner.index + 1;
    }
}
