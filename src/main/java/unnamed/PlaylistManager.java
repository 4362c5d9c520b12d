/*
 * Lazily created singleton holding three collections keyed by file path: recently played paths
 * with the newest first, play counts, and ratings. All three are stored together as serialized
 * objects in one file in the app's files directory. Each public method loads the file the first
 * time its collection is null. recordPlay updates the collections and rewrites the file, and the
 * getters turn stored paths into PlaylistEntry lists, dropping paths the library no longer knows.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class PlaylistManager {
    private static PlaylistManager instance = null;
    /**
     * A path is added at index 0 unless it already heads the list, so a track played again after
     * other tracks appears more than once.
     */
    private LinkedList trackPaths = null;
    /**
     * Maps a path to a Long play count.
     */
    private HashMap playCounts = null;
    /**
     * Maps a path to a Float rating; getTopRated multiplies it by 5 for display.
     */
    private HashMap ratings = null;

    public static PlaylistManager getInstance() {
        if (PlaylistManager.instance == null) {
            PlaylistManager.instance = new PlaylistManager();
        }
        return PlaylistManager.instance;
    }

    /**
     * Returns without doing anything when the context is null or the track id is not found.
     */
    public synchronized void recordPlay(final Context context,
                                        final Long trackId) {
        if (context == null) {
            return;
        }

        final Track track = LibraryAccess.getTrack(trackId);
        if (track == null) {
            return;
        }
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ObjectOutputStream out;

        // loadFromFile always leaves all three collections non-null, so the code below can use
        // them directly.
        if (trackPaths == null || playCounts == null) {
            // Load saved tracks list and play counts
            loadFromFile(context);
        }

        // Add to recent list
        if (trackPaths.size() > 0 && track.path.equals(trackPaths.get(0))) {
            Logger.debug("PlayListManager", "Trak the same as last time. Returining..");
        } else {
            trackPaths.add(0, track.path);
        }

        // Increment play count
        final Long c = (Long) playCounts.get(track.path);
        if (c != null) {
            // A count of 4 becomes 5; a path with no count starts at 1.
            playCounts.put(track.path, new Long(c.longValue() + 1));
        } else {
            playCounts.put(track.path, new Long(1));
        }

        // The three collections are written in the order that loadFromFile reads them back.
        try {
            // Serialize to stream
            out = new ObjectOutputStream(outStream);
            out.writeObject(trackPaths);
            out.writeObject(playCounts);
            out.writeObject(ratings);
            out.flush();

            // Save stream to file
            byte[] serialized = outStream.toByteArray();
            RandomAccessFile file = openStorageFile(context);
            // If the file cannot be opened, the update is kept only in memory.
            if (file != null) {
                // Writing starts at offset 0, over the earlier contents.
                file.seek(0);
                file.write(serialized, 0, serialized.length);
                file.close();
                out.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized List getRecentTracks(Context context) {
        if (trackPaths == null) {
            loadFromFile(context);
        }
        // Entries keep the stored order, newest first, and may repeat.
        return toTrackList(trackPaths.iterator(), trackPaths.size());
    }

    /**
     * Resolves each path to a library track id and skips paths with no id or with no file on disk,
     * so the list may be shorter than size, which only sets the initial capacity.
     */
    private List toTrackList(final Iterator i,
                                    final int size) {
        String path;
        final List result = new ArrayList(size);
        PlaylistEntry e;

        while (i.hasNext()) {
            e = new PlaylistEntry(this);
            path = (String) i.next();
            e.trackId = LibraryAccess.getDatabase().getTrackIdByPath(path);
            if (e.trackId != null && new File(path).exists()) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Mode "rwd" creates the file if it is missing and writes content synchronously; null is
     * returned when the file cannot be opened.
     */
    private static RandomAccessFile openStorageFile(final Context context) {
        final RandomAccessFile file;
        try {
            final String dir = context.getFilesDir().getAbsolutePath();
            final String path = dir + "playlist.dat";
            file = new RandomAccessFile(path, "rwd");
            return file;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Creates only the collections that are still null and keeps any that were loaded.
     */
    private void initCollections() {
        if (trackPaths == null) {
            trackPaths = new LinkedList();
        }
        if (playCounts == null) {
            playCounts = new HashMap();
        }
        if (ratings == null) {
            ratings = new HashMap();
        }
    }

    /**
     * On any failure, such as an empty new file whose ObjectInputStream header read throws an
     * IOException, the errors are logged and the collections still null are created empty.
     * Collections read before the failure are kept.
     */
    @SuppressWarnings("unchecked")
    private void loadFromFile(final Context context) {
        // Load from file
        ByteArrayInputStream inStream = null;
        byte[] serialized;
        RandomAccessFile file = null;
        // The label lets the case with no file skip reading and reach the shared initialization
        // after the try.
        collectionsDone:
        try {
            file = openStorageFile(context);
            if (file == null) {
                initCollections();
                break collectionsDone;
            }
            file.seek(0);
            final int bufferLength = (int) file.length();
            serialized = new byte[bufferLength];
            file.read(serialized);
            file.close();
            inStream = new ByteArrayInputStream(serialized);

            // Deserialize stream
            final ObjectInputStream in;
            in = new ObjectInputStream(inStream);
            trackPaths = (LinkedList) in.readObject();
            playCounts = (HashMap) in.readObject();
            ratings = (HashMap) in.readObject();
        } catch (final IOException e) {
            Logger.error("PlayListManager",
                               "IOException: ", e);
        } catch (final ClassNotFoundException e) {
            Logger.error("PlayListManager",
                               "ClassNotFoundException: ", e);
        } finally {
            StreamUtils.closeQuietly(inStream);
        }

        // Initialize collections
        initCollections();

        // Reset data stored in an older format
        if (trackPaths.size() > 0 && !(trackPaths.get(0) instanceof String)) {
            trackPaths = new LinkedList();
            playCounts = new HashMap();
            ratings = new HashMap();
        }
    }

    public synchronized List getMostPlayed(final Context context) {
        if (playCounts == null) {
            loadFromFile(context);
        }

        // The keys are every path ever counted; toTrackList drops paths that are unknown or
        // missing on disk.
        final Set keys = playCounts.keySet();
        final List trackList = toTrackList(keys.iterator(),
                                                               keys.size());

        final List result = new ArrayList();
        PlaylistEntry entry;
        Long count;
        Track track;
        for (final Iterator i = trackList.iterator(); i.hasNext();) {
            entry = (PlaylistEntry) i.next();
            if (entry.trackId != null) {
                track = LibraryAccess.getTrack(entry.trackId);
                if (track != null) {
                    count = (Long) playCounts.get(track.path);
                    // The count is looked up again by the track's own path and defaults to 0 when
                    // that path is not a key.
                    entry.playCount = (count != null) ? count.longValue() : 0;
                    entry.countLabel = String.valueOf(entry.playCount);
                    result.add(entry);
                }
            }
        }
        // Entries keep the default sortMode of 0, so the list is ordered by play count, highest
        // first.
        Collections.sort(result);
        return result;
    }

    private synchronized float getRating(final Context context,
                                         final String path) {
        if (ratings == null) {
            loadFromFile(context);
        }
        final Float r = (Float) ratings.get(path);
        return (r != null) ? r.floatValue() : 0;
    }

    /**
     * Paths that have no library id are removed from ratings in memory, and the removal reaches
     * the file only on the next recordPlay write.
     */
    public synchronized List getTopRated(final Activity context) {
        if (ratings == null) {
            loadFromFile(context);
        }

        final List set = new LinkedList();
        PlaylistEntry entry;
        for (final Iterator i = ratings.keySet().iterator(); i.hasNext();) {
            final String path = (String) i.next();
            entry = new PlaylistEntry(this);
            entry.trackId = LibraryAccess.getDatabase().getTrackIdByPath(path);
            if (entry.trackId == null) {
                i.remove();
                continue;
            }
            // sortMode 1 sorts by rating, highest first; a stored 0.5 becomes 2.5, shown as "2.5"
            // with one decimal in the default locale.
            entry.sortMode = 1;
            entry.rating = getRating(context, path) * 5;
            entry.countLabel = String.format("%.1f", entry.rating);

            set.add(entry);
        }
        Collections.sort(set);
        return set;
    }
}
