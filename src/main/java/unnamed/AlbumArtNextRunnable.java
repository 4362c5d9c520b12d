/*
 * Step of the AlbumArtAsyncDownloader pass that onAlbumArtDownloaded posts delayMs after a search
 * result is stored. It takes the id at owner.index and either skips it through
 * AlbumArtSkipRunnable after 100 ms, or hands a URL to AlbumArtDownloader and posts
 * AlbumArtDownloadRunnable after 500 ms, or starts owner.urlDownloader's search, which leads back
 * here. When index reaches the queue size it clears running. Each run reports progress, then
 * increments index.
 */
package unnamed;

final class AlbumArtNextRunnable implements Runnable {

    final AlbumArtAsyncDownloader owner;

    AlbumArtNextRunnable(AlbumArtAsyncDownloader asyncDownloader) {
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
            // Skip rule: an album that is not found, or, in missing-only mode, an album whose path
            // is set and is not a URL.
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
                // The URL download is not awaited; the next step follows on a fixed 500 ms timer.
                owner.handler.postDelayed(new AlbumArtDownloadRunnable(owner), 500L);
            } else {
                Logger.info("AlbumArtsAsyncDownloader", "Processing albumart download for " + album.artist.name
                     + " -> " + album.name + "; no url, invoking downloader");
                owner.urlDownloader.downloadAlbumArt(owner.currentId);
            }
        } else {
            // Clearing running lets a later start build a fresh queue and stops result handling
            // from posting more steps.
            owner.running = false;
        }
        if (owner.progressListener != null) {
            owner.progressListener.onProgressChanged(owner.index, owner.queue.size(), owner.currentId);
            // The listener is dropped after the end report; e.g. three ids give reports with
            // progress 0, 1, 2 and then 3 of 3.
            if (owner.queue.size() == owner.index)
                owner.progressListener = null;
        }
        owner.index = owner.index + 1;
    }
}
