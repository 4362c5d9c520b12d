/*
 * Runnable that AlbumArtManager.notifyTagChanged posts to the main Looper; when run, it calls
 * onDatabaseTagChanged on each listener in the manager's tagListeners with the id it was built
 * with. Its only constructor always sets the changed flag to true.
 */
package unnamed;

import java.util.Iterator;

final class AlbumArtTagNotifier implements Runnable {

    final AlbumArtManager manager;

    private final long noId;

    private final long albumId;

    private final boolean changed;

    AlbumArtTagNotifier(AlbumArtManager manager1, long id) {
        manager = manager1;
        noId = -1L;
        albumId = id;
        changed = true;
    }

    @Override
    public final void run() {
        Logger.info("AlbumArtManager", "notifyOnDatabaseTagChanged() executed.");
        AlbumArtTagChangeListener listener;
        for (Iterator i = manager.tagListeners.iterator(); i.hasNext(); listener.onDatabaseTagChanged(albumId, changed))
            listener = (AlbumArtTagChangeListener) i.next();
    }
}
