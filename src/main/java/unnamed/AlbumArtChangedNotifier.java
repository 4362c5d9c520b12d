/*
 * Runnable that AlbumArtManager.notifyDatabaseChanged posts to the main Looper; when it runs, it
 * calls onDatabaseChanged on each listener in the manager's changeListeners list, in registration
 * order.
 */
package unnamed;

import java.util.Iterator;

final class AlbumArtChangedNotifier implements Runnable {

    final AlbumArtManager manager;

    AlbumArtChangedNotifier(AlbumArtManager manager1) {
        manager = manager1;
    }

    @Override
    public final void run() {
        Logger.info("AlbumArtManager", "notifyOnDatabaseChanged() executed.");
        AlbumArtChangeListener listener;
        for (Iterator i = manager.changeListeners.iterator(); i.hasNext(); listener.onDatabaseChanged())
            listener = (AlbumArtChangeListener) i.next();
    }
}
