/*
 * Runnable that ArtistManager.setArtistImage posts to the main Looper; when run, it calls
 * onNoResults on each listener in the manager's listeners list, without passing the artist name it
 * was built with.
 */
package unnamed;

import java.util.Iterator;

final class ArtistChangedNotifier implements Runnable {

    final ArtistManager owner;

    private final String artistName;

    ArtistChangedNotifier(ArtistManager artistmanager, String name) {
        owner = artistmanager;
        artistName = name;
    }

    @Override
    public final void run() {
        EmptyResultListener listener;
        for (Iterator i = owner.listeners.iterator(); i.hasNext();
                listener.onNoResults())
            listener = (EmptyResultListener) i.next();

    }
}
