/*
 * Runnable that marks a track as no longer held locally. It refreshes the track's path from the
 * remote service, rewrites the row as not available locally, recomputes the album flag for
 * localId, deletes the cached file and asks the owner to refresh.
 */
package unnamed;

import java.io.File;

final class TrackDownloadTask implements Runnable {
    final LibraryFsHelper owner;
    private final Track track;
    private final Long localId;
    private final File cacheFile;

    TrackDownloadTask(LibraryFsHelper libraryFsHelper, Track track, Long remoteTrackId, File file) {
        this.owner = libraryFsHelper;
        this.track = track;
        this.localId = remoteTrackId;
        this.cacheFile = file;
    }

    @Override
    public final void run() {
        String oldPath = track.path;
        // Fetch new path
        if (!TrackInsertHelper.fetchTrackInfo(this.track)) {
            // A failed fetch leaves a path made of a fixed prefix and the remote id, which
            // resolveFakeUrl later detects and retries.
            track.path = "http://fake.url." + track.remoteId;
        }
        LibraryAccess.getDatabase().updateTrack(track, oldPath);

        /// Remove entry to the playable cache
        track.availableLocally = false;

        LibraryAccess.getDatabase().rewriteTrack(this.track);

        /// Check what's the state of the album
        LibraryFsHelper.updateAlbumFlag(this.localId);

        if (this.cacheFile.exists()) {
            this.cacheFile.delete();
        }

        this.owner.scheduleRefresh();
    }
}
