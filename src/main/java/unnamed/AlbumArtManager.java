/*
 * Reads and writes album art paths, which live in each Album's coverUrl and in the library
 * database, and keeps two listener lists that it notifies on the main thread. setAlbumArtPath
 * updates the in-memory album and then persists through setAlbumCoverPath. notifyDatabaseChanged
 * and notifyTagChanged each post one notifier runnable to the main Looper, which then walks
 * changeListeners or tagListeners. The path methods are static; the listener methods need the
 * lazily created singleton.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class AlbumArtManager {

    private static AlbumArtManager instance = null;

    /**
     * Read directly by AlbumArtChangedNotifier; addChangeListener keeps each listener in it at
     * most once.
     */
    ArrayList changeListeners = new ArrayList();

    /**
     * Read directly by AlbumArtTagNotifier; addTagListener keeps each listener in it at most once.
     */
    ArrayList tagListeners = new ArrayList();

    public static AlbumArtManager getInstance() {
        // Returns the same object as obtainInstance.
        return obtainInstance();
    }

    public static AlbumArtManager obtainInstance() {
        if (instance == null) instance = new AlbumArtManager();

        return instance;
    }

    /**
     * The path is album.coverUrl itself: null when the id is not found or the album has no cover
     * set.
     */
    public static String getAlbumArtPath(Long id) {
        Album album = LibraryAccess.getAlbum(id);
        String path;

        if (album == null) path = null;
            else path = album.coverUrl;

        return path;
    }

    /**
     * Precondition: the id must name an album that is found, since its coverUrl is read before any
     * check.
     */
    public static void setAlbumArtPath(Long id, String url) {
        Album album = LibraryAccess.getAlbum(id);
        StringBuilder mb = new StringBuilder("Updating cover art from ");

        if (album.coverUrl != null) mb.append(album.coverUrl); else mb.append("null");

        mb.append(" to ");
        mb.append(url);
        Logger.info("AlbumArtManager", mb.toString());
        // The in-memory album changes first, so getAlbumArtPath returns the new value even before
        // the database write.
        album.coverUrl = url;
        LibraryAccess.getDatabase().setAlbumCoverPath(id, url);
    }

    /**
     * Looks up a track, not an album, by this id and returns its album's coverUrl, or null when
     * the track is not found.
     */
    public static String getAlbumFolderPath(Long id) {
        Track track = LibraryAccess.getTrack(id);
        String path;

        if (track == null) path = null;
        else path = track.album.coverUrl;

        return path;
    }

    private AlbumArtManager() {
    }

    public final void addChangeListener(AlbumArtChangeListener listener) {
        // A listener already in the list is only logged and not added again.
        if (changeListeners.contains(listener)) {
            Logger.warn("AlbumArtManager", "OnDatabaseChanged Listeners already registered!!!! (" + listener + ")");
            return;
        } else {
            changeListeners.add(listener);
            Logger.info("AlbumArtManager", "OnDatabaseChanged listener registered: " + listener);
            return;
        }
    }

    public final void removeChangeListener(AlbumArtChangeListener listener) {
        // Removing a listener that is not in the list is logged and otherwise does nothing.
        if (changeListeners.contains(listener)) {
            changeListeners.remove(listener);
            Logger.info("AlbumArtManager", "OnDatabaseChanged listener unregistered:" + listener);
            return;
        } else {
            Logger.warn("AlbumArtManager", "OnDatabaseChanged Listeners not registered!!!! Aborting unregistering.. (" + listener + ")");
            return;
        }
    }

    public final void notifyDatabaseChanged() {
        // Posting to the main Looper lets any thread call this while listeners run on the main
        // thread; the call returns before any of them runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new AlbumArtChangedNotifier(this));
    }

    public final void addTagListener(AlbumArtTagChangeListener listener) {
        if (tagListeners.contains(listener)) {
            Logger.warn("AlbumArtManager", "OnDatabaseTagChanged Listeners already registered!!!! (" + listener + ")");
            return;
        } else {
            tagListeners.add(listener);
            Logger.info("AlbumArtManager", "OnDatabaseTagChanged listener registered:" + listener);
            return;
        }
    }

    public final void removeTagListener(AlbumArtTagChangeListener listener) {
        if (tagListeners.contains(listener)) {
            tagListeners.remove(listener);
            Logger.info("AlbumArtManager", "OnDatabaseTagChanged listener unregistered: " + listener);
            return;
        } else {
            Logger.warn("AlbumArtManager", "OnDatabaseTagChanged Listeners not registered!!!! Aborting unregistering.. (" + listener + ")");
            return;
        }
    }

    public final void notifyTagChanged(long id) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The id travels inside the notifier, and each tag listener receives it with changed set
        // to true.
        handler.post(new AlbumArtTagNotifier(this, id));
    }

    /**
     * Logs the size and each entry of both lists without changing them.
     */
    public final void dumpListeners() {
        StringBuilder sb = new StringBuilder("Unregistered OnDataBaseChanged listeners number: ");
        sb.append(changeListeners.size());
        Logger.info("AlbumArtManager", sb.toString());
        AlbumArtChangeListener changeListener;
        for (java.util.Iterator i = changeListeners.iterator(); i.hasNext(); ) {
            changeListener = (AlbumArtChangeListener) i.next();
            sb = new StringBuilder("Unregistered OnDataBaseChanged listener: ");
            sb.append(changeListener);
            Logger.warn("AlbumArtManager", sb.toString());
        }

        sb = new StringBuilder("Unregistered OnDataBaseTagChanged listeners number: ");
        sb.append(tagListeners.size());
        Logger.info("AlbumArtManager", sb.toString());
        AlbumArtTagChangeListener tagListener;
        for (java.util.Iterator i = tagListeners.iterator(); i.hasNext(); ) {
            tagListener = (AlbumArtTagChangeListener) i.next();
            StringBuilder sb1 = new StringBuilder("Unregistered OnDataBaseTagChanged listener: ");
            sb1.append(tagListener);
            Logger.warn("AlbumArtManager", sb1.toString());
        }
    }

}
