/*
 * Queued job that computes the plain summary, replaces the "Loading.." marker with it, records the
 * shared entry for the delayed save, and tells the handler which row to redraw.
 */
package unnamed;

import android.os.Handler;

final class NormalDescriptionLoader implements Runnable {
    final FileItemCache owner;
    private final Handler handler;
    private final int position;

    NormalDescriptionLoader(final FileItemCache owner, final Handler handler, final int position) {
        this.owner = owner;
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void run() {
        this.owner.data.mDescriptionNormal = this.owner.getSummary();
        FileItemCache.updateData(this.owner.appContext, this.owner.file.getAbsolutePath(), this.owner.data);
        FileItemCache.onThumbLoaded(this.handler, this.position);
    }
}
