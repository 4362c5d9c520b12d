/*
 * Runnable that, when run, calls handleAction on its MediaHost with null, -1 and 0.
 */
package unnamed;

import android.os.Handler;

final class PlaybackRunnable implements Runnable {

    final MediaHost host;

    PlaybackRunnable(MediaHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        Handler h = host.owner.mHandler;
        host.handleAction(null, -1, 0);
    }
}
