/*
 * Queued job that computes the music summary, replaces the "Loading.." marker with it, records the
 * shared entry for the delayed save, and tells the handler which row to redraw.
 */
package unnamed;

import android.os.Handler;

final class MusicDescriptionLoader implements Runnable {
    final FileItemCache owner;
    private final Handler handler;
    private final int position;
    
    MusicDescriptionLoader(final FileItemCache owner, final Handler handler, final int position) {
        this.owner = owner;
        this.handler = handler;
        this.position = position;
    }
    
    @Override
    public final void run() {
        this.owner.data.mDescriptionMusic = this.owner.getMusicSummary();
        FileItemCache.updateData(this.owner.appContext, this.owner.file.getAbsolutePath(), this.owner.data);
        FileItemCache.onThumbLoaded(this.handler, this.position);
    }
}
