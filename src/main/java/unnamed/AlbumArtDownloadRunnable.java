/*
 * One step of the AlbumArtAsyncDownloader pass, posted 500 ms after the previous album's URL was
 * handed to AlbumArtDownloader. It takes the id at owner.index and either skips it through
 * AlbumArtSkipRunnable after 100 ms, or requests a URL download and posts another of these after
 * 500 ms, or starts owner.urlDownloader's search, whose result later posts AlbumArtNextRunnable.
 * When the queue is used up it clears running. Each run reports progress and then increments
 * index.
 */
package unnamed;

final class AlbumArtDownloadRunnable implements Runnable {

    final AlbumArtAsyncDownloader owner;

    AlbumArtDownloadRunnable(AlbumArtAsyncDownloader asyncDownloader) {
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
            // An album that is not found is skipped before any field is read; in missing-only mode
            // a path that is set but is not a URL means art is already stored.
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
                // No step is posted here, so the chain waits for the search result.
                owner.urlDownloader.downloadAlbumArt(owner.currentId);
            }
        } else {
            owner.running = false;
        }
        if (owner.progressListener != null) {
            // Reports the index just handled; e.g. with three ids the run after the last one sends
            // (3, 3, last id), because currentId is not reset at the end.
            owner.progressListener.onProgressChanged(owner.index, owner.queue.size(), owner.currentId);
            if (owner.queue.size() == owner.index)
                owner.progressListener = null;
        }
        // Also runs at the end, leaving index one above the queue size.
        owner.index = owner.index + 1;
    }
}
