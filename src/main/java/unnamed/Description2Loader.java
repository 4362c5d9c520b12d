/*
 * Queued job that fills an item's second description line, stores the shared entry and tells the
 * handler which row to redraw.
 */
package unnamed;

import android.os.Handler;

final class Description2Loader implements Runnable {
    final FileItemCache owner;
    private final Handler handler;
    private final int position;
    
    Description2Loader(final FileItemCache owner, final Handler handler, final int position) {
        this.owner = owner;
        this.handler = handler;
        this.position = position;
    }
    
    @Override
    public final void run() {
        final Long duration = this.owner.getDuration();
        if (this.owner.isMusic) {
            // Only a music-mode item of type 2 with a known track id gets text; any other item
            // keeps the empty placeholder but is still stored and signalled.
            if (this.owner.data.mType == 2) {
                if (duration != null) {
                    final Track track = LibraryAccess.getTrack(duration);
                    // The track's duration is integer-divided by 1000 before the album line, so
                    // 215000 gives "215", a newline, then the mapped album name.
                    this.owner.data.mDescription2 = String.valueOf(track.duration / 1000L) + "\n" + PolishCharMapper.mapPolishChars(track.album.name);
                }
            }
        }
        FileItemCache.updateData(this.owner.appContext, this.owner.file.getAbsolutePath(), this.owner.data);
        FileItemCache.onThumbLoaded(this.handler, this.position);
    }
}
