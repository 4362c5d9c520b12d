/*
 * Keeps a map from artist name to local image path, loaded lazily from artists.dat in the app
 * files folder and rewritten whole after each change. All map access runs under a static lock.
 * setArtistImage stores or removes one path, saves, and posts ArtistChangedNotifier to the main
 * Looper. getArtistImage drops entries whose file is gone and, when asked and the auto-download
 * preference is on, starts an image search that later saves through ArtistImageSaver and
 * setArtistImage.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public final class ArtistManager {

    private static ArtistManager instance = null;

    /**
     * Static monitor guarding artistImages and its file for every caller.
     */
    private static final Object lock = new Object();

    // artist name -> local image path, persisted in artists.dat
    private HashMap artistImages = null;

    /**
     * Read directly by ArtistChangedNotifier; addListener keeps each listener in it at most once.
     */
    ArrayList listeners = new ArrayList();

    private ArtistManager() {
    }

    public static ArtistManager getInstance() {
        if (instance == null) instance = new ArtistManager();
        return instance;
    }

    public final void setArtistImage(Context context1, String artistName, String imagePath) {
        Object keyArtistImages = lock;
        synchronized (keyArtistImages) {
            // First use loads the file; loadArtistImages always leaves a non-null map, so the put
            // or remove below never sees null.
            if (artistImages == null) {
                loadArtistImages(context1);
            }
            // A null path deletes the artist's entry, e.g. when ArtistImageSaver's save returned
            // null.
            if (imagePath != null) {
                Logger.info("ArtistManager", "setting artost image");
                artistImages.put(artistName, imagePath);
            } else {
                Logger.info("ArtistManager", "removing artost image");
                artistImages.remove(artistName);
            }
            // The file is rewritten on every call, even when the map did not change.
            saveArtistImages(context1);
            Logger.info("ArtistManager", "notifyOnDatabaseArtistsChanged() executed.");
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted while the lock is held, but listeners run later on the main thread, outside
            // it.
            handler.post(new ArtistChangedNotifier(this, artistName));
        }
    }

    /**
     * Synchronized on the instance as well as the static lock; the search starts after the static
     * lock is released but still inside the instance monitor.
     */
    public final synchronized String getArtistImage(Context context1, String artistName, boolean download) {
        String imgPath;
        synchronized (lock) {
            if (artistImages == null) {
                loadArtistImages(context1);
            }
            imgPath = (String) artistImages.get(artistName);
            // A stale entry whose file no longer exists is removed and saved, so the call returns
            // null and may start a new download below.
            if (imgPath != null && (new File(imgPath)).exists() == false) {
                artistImages.remove(artistName);
                saveArtistImages(context1);
                imgPath = null;
            }
        }

        // Returns null at once while the search runs in the background; the path shows up on a
        // later call after ArtistImageSaver stores it.
        if (download && imgPath == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context1
                    .getApplicationContext());
            // The preference defaults to false, so nothing is fetched until it is turned on.
            if (preferences.getBoolean(context1.getApplicationContext().getString(R.string
                    .pref_autodownload_missing_artists), false) == true) {
                Logger.info("ArtistManager", "Downloading image for artist" + artistName);
                ArtistImageDownloader ad = new ArtistImageDownloader(context1.getApplicationContext());
                ad.artistName = artistName;

                String query = PolishCharMapper.mapPolishChars(artistName);
                Logger.info("ArtistGoogleDownloader", "Query: \"" + query + "\"");
                ad.googleSearch = new GoogleImageSearch(ad);
                ad.googleSearch.startSearch(query, 0);
            }
        }
        return imgPath;
    }

    public final String getArtistImageUrl(Context context1, String artistName) {
        String artistImagePath = getArtistImage(context1, artistName, false);
        String url;
        if (artistImagePath == null)
            url = null;
        else
            url = "file://" + artistImagePath;
        return url;
    }

    /**
     * Serializes the whole map in memory first, then writes those bytes from offset 0 of
     * artists.dat.
     */
    private void saveArtistImages(Context context1) {
        RandomAccessFile file = null;
        ByteArrayOutputStream oos;
        try {
            oos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(oos);
            os.writeObject(artistImages);
            os.flush();
            byte[] tab = oos.toByteArray();
            os.close();
            // A null file, from an open failure that was already logged, skips the write.
            file = openArtistsFile(context1);
            if (file != null) {
                file.seek(0);
                file.write(tab, 0, tab.length);
                file.close();
            }
        } catch (IOException e) {
            Logger.error("ArtistManager", "saveHashMap", e);
        }
    }

    /**
     * Mode "rwd" creates the file if it is missing and writes content updates synchronously to the
     * storage device.
     */
    private static RandomAccessFile openArtistsFile(Context context1) {
        RandomAccessFile file2;
        try {
            file2 = new RandomAccessFile((new StringBuilder(String.valueOf(context1.getFilesDir()
                    .getAbsolutePath()))).append("artists.dat").toString(), "rwd");
        } catch (FileNotFoundException e) {
            Logger.error("ArtistManager", "openHashMapFile", e);
            return null;
        }
        return file2;
    }

    @SuppressWarnings("unchecked")
    private void loadArtistImages(Context context1) {
        ByteArrayInputStream bais = null;
        try {
            RandomAccessFile file = openArtistsFile(context1);
            if (file != null) {
                file.seek(0);
                // The whole file is read into one array sized from its length.
                byte[] tab = new byte[(int) file.length()];
                file.read(tab);
                file.close();
                bais = new ByteArrayInputStream(tab);
                artistImages = (HashMap<String, String>) (new ObjectInputStream(bais)).readObject();
            }
        } catch (EOFException exc) {
            // empty file: nothing has been saved yet
            Logger.info("ArtistManager", "Reading file firt time.");
        } catch (IOException e) {
            Logger.error("ArtistManager", "loadHashMap", e);
        } catch (ClassNotFoundException e) {
            Logger.error("ArtistManager", "loadHashMap", e);
        } catch (ClassCastException e) {
            Logger.error("ArtistManager", "loadHashMap", e);
        } finally {
            StreamUtils.closeQuietly(bais);
        }
        // A missing, unreadable or wrongly typed file still leaves an empty map, so the next save
        // overwrites it.
        if (artistImages == null)
            artistImages = new HashMap<String, String>();
    }

    /**
     * A listener already in the list is logged and not added a second time.
     */
    public final void addListener(EmptyResultListener listener) {
        if (listeners.contains(listener)) {
            Logger.warn("ArtistManager", "onDatabaseArtistChanged Listeners already registered!!!!" + " (" + listener + ")");
            return;
        }
        listeners.add(listener);
        Logger.info("ArtistManager", "onDatabaseArtistChanged listener registered.");
    }

    public final void removeListener(EmptyResultListener toRemove) {
        // Removing a listener that is not in the list is logged and otherwise does nothing.
        if (listeners.contains(toRemove)) {
            listeners.remove(toRemove);
            Logger.info("ArtistManager", "onDatabaseArtistChanged listener unregistered.");
        } else {
            Logger.warn("ArtistManager", "onDatabaseArtistChanged Listeners not registered!!!!" + " Aborting unregistering.. (" + toRemove + ")");
        }
    }

}
