/*
 * Keeps per-path display data for a file browser list, persisted between runs as one serialized
 * map in the app's files area. obtain loads the map on first use, reuses an entry unless the
 * file's modification time changed or a field still holds the "Loading.." marker, and wraps the
 * entry in a fresh instance. Getters return cached text at once and, when a field is unset, store
 * a marker and queue a loader on the shared worker. The loader fills the field, calls updateData
 * and messages the handler with the row position. updateData starts at most one delayed save at a
 * time.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.callevex.ptm.R;
import com.callevex.ptm.fileBrowser.FileItemData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class FileItemCache {
    /**
     * Lower-case extension without the dot, mapped to a type code; filled by the first constructor
     * and read by detectType.
     */
    private static Map extensionTypes;
    /**
     * One queue shared by every instance for the background loaders; created by the first
     * constructor.
     */
    private static TaskQueue worker;
    /**
     * Absolute path to FileItemData; null until loadData runs, then the map that saveData
     * serializes. The shown code touches it only inside class-synchronized static methods.
     */
    private static HashMap itemCache;
    /**
     * The same object that is stored in itemCache; loaders change its fields in place and then put
     * it back with updateData.
     */
    FileItemData data;
    /**
     * -1 means not looked up yet, 1 pinned and 0 not pinned; only directories are looked up.
     */
    private int pinState;
    Context appContext;
    public File file;
    private LinkedList musicChildren;
    private boolean showChildren;
    /**
     * Holds the library track id, memoized; durationLoaded stops repeated lookups even when the id
     * turned out null.
     */
    private Long duration;
    private boolean durationLoaded;
    boolean isMusic;
    /**
     * True while a DelayedSaver is pending; DelayedSaver clears it after saving.
     */
    static boolean saverScheduled;

    static {
        extensionTypes = null;
        worker = null;
        itemCache = null;
        saverScheduled = false;
    }

    private FileItemCache(final Context context, final File file, final boolean isMusic, final boolean showChildren, final FileItemData data) {
        this.data = null;
        this.musicChildren = null;
        this.isMusic = false;
        this.showChildren = false;
        this.pinState = -1;
        this.duration = null;
        this.durationLoaded = false;
        this.data = data;
        // Only the first instance builds the extension table; later ones skip it.
        if (FileItemCache.extensionTypes == null) {
            (FileItemCache.extensionTypes = new HashMap()).put("apk", 3);
            FileItemCache.extensionTypes.put("mp3", 2);
            FileItemCache.extensionTypes.put("jpg", 1);
            FileItemCache.extensionTypes.put("bmp", 1);
            FileItemCache.extensionTypes.put("png", 1);
            FileItemCache.extensionTypes.put("gif", 1);
            FileItemCache.extensionTypes.put("ogg", 2);
            FileItemCache.extensionTypes.put("oga", 2);
            FileItemCache.extensionTypes.put("wma", 2);
            FileItemCache.extensionTypes.put("aac", 2);
            FileItemCache.extensionTypes.put("flac", 2);
            FileItemCache.extensionTypes.put("wav", 2);
            FileItemCache.extensionTypes.put("ra", 2);
        }
        if (FileItemCache.worker == null) {
            FileItemCache.worker = new TaskQueue();
        }
        this.durationLoaded = false;
        // Keeping the application context rather than the passed one means cached items do not
        // hold on to an activity.
        this.appContext = context.getApplicationContext();
        this.file = file;
        this.isMusic = isMusic;
        this.showChildren = showChildren;
    }

    /**
     * Callers go through here rather than the constructor, because this makes sure itemCache
     * exists and registers new or refreshed entries.
     */
    public static synchronized FileItemCache obtain(final Context context, final File file, final boolean isMusic, final boolean showChildren) {
        if (FileItemCache.itemCache == null) {
            loadData(context);
        }
        FileItemData value = (FileItemData)FileItemCache.itemCache.get(file.getAbsolutePath());
        Logger.debug("FileItem", file.getAbsolutePath() + " is it null ? " + ((value == null) ? "true" : "false"));
        // Cached entries that are stale or were still loading are replaced by fresh data
        if (value == null || value.mLastModified != file.lastModified() || "Loading..".equals(value.mThumb) || "Loading..".equals(value.mDescription2) || "Loading..".equals(value.mDescriptionMusic) || "Loading..".equals(value.mDescriptionNormal)) {
            // A fresh entry replaces the old one, so earlier thumbnail and description text is
            // dropped and computed again.
            value = new FileItemData();
            value.mLastModified = file.lastModified();
            updateData(context, file.getAbsolutePath(), value);
            Logger.debug("FileItem", file.getAbsolutePath() + " last modified " + value.mLastModified);
        }
        return new FileItemCache(context, file, isMusic, showChildren, value);
    }

    private static synchronized RandomAccessFile openDataFile(final Context context) {
        RandomAccessFile dataFile;
        try {
            // Mode "rwd" makes content writes reach storage before each write returns; on failure
            // null is returned and callers skip the file.
            dataFile = new RandomAccessFile(String.valueOf(context.getFilesDir().getAbsolutePath()) + "filebrowser.dat", "rwd");
        }
        catch (FileNotFoundException ex) {
            Logger.error("FileItem", "openHashMapFile", ex);
            dataFile = null;
        }
        return dataFile;
    }

    private static synchronized void loadData(final Context context) {
        Logger.debug("FileItem", "Loading data from file..");
        ByteArrayInputStream inputFile = null;
        try {
            RandomAccessFile randomAccessFile = openDataFile(context);
            if (randomAccessFile != null) {
                randomAccessFile.seek(0L);
                // The whole file is read into memory and deserialized from that buffer, with its
                // length cast to int.
                byte[] array = new byte[(int)randomAccessFile.length()];
                randomAccessFile.read(array);
                randomAccessFile.close();
                inputFile = new ByteArrayInputStream(array);
                FileItemCache.itemCache = (HashMap)new ObjectInputStream(inputFile).readObject();
            }
        }
        catch (EOFException ex) {
            Logger.debug("FileItem", "Reading file firt time.");
        }
        catch (IOException ex) {
            Logger.error("FileItem", "loadData", ex);
        }
        catch (ClassNotFoundException ex) {
            Logger.error("FileItem", "loadData", ex);
        }
        catch (ClassCastException ex) {
            Logger.error("FileItem", "loadData", ex);
        }
        finally {
            StreamUtils.closeQuietly(inputFile);
        }
        // Any failure above leaves itemCache null, so it starts as an empty map instead of
        // breaking obtain.
        if (FileItemCache.itemCache == null) {
            FileItemCache.itemCache = new HashMap();
        }
    }

    static synchronized void saveData(final Context context) {
        Logger.debug("FileItem", "Saving data to file..");
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // Serializing to memory first means the file is opened only once the bytes are ready.
            byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(FileItemCache.itemCache);
            objectOutputStream.flush();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            final RandomAccessFile randomAccessFile = openDataFile(context);
            if (randomAccessFile == null) {
                return;
            }
            // Writes from offset 0 over the existing contents.
            randomAccessFile.seek(0L);
            randomAccessFile.write(byteArray, 0, byteArray.length);
            randomAccessFile.close();
        }
        catch (IOException ex) {
            Logger.error("FileItem", "saveData", ex);
        }
        finally {
            StreamUtils.closeQuietly(byteArrayOutputStream);
        }
    }

    static synchronized void updateData(final Context context, final String key, final FileItemData value) {
        // A null value removes the path's entry instead of storing it.
        if (value != null) {
            FileItemCache.itemCache.put(key, value);
        }
        else {
            FileItemCache.itemCache.remove(key);
        }
        // Schedule a single delayed save for all pending changes
        if (!FileItemCache.saverScheduled) {
            // The saver sleeps ten seconds before saving, so updates made in that window are
            // written in the same save.
            new QueueThread(new DelayedSaver(context), "FileSaver").start();
            FileItemCache.saverScheduled = true;
        }
    }

    public final String getThumbPath(final Handler handler, final int position) {
        String mThumb = null;
        // An image file serves as its own thumbnail.
        if (this.getType() == 1) {
            mThumb = this.file.getAbsolutePath();
        }
        else {
            // Only directories get a queued search; the marker stops a second search from being
            // queued while one is pending.
            if (this.getType() == 0 && this.data.mThumb == null) {
                this.data.mThumb = "Loading..";
                Logger.debug("FileItem", "thumb: " + this.file.getAbsolutePath());
                FileItemCache.worker.enqueue(1, new ThumbLoader(this, handler, position));
            }
            // The result is a real path or null, since both the "none" and "Loading.." markers map
            // to null.
            if (this.data.mThumb == null || (!"none".equals(this.data.mThumb) && !"Loading..".equals(this.data.mThumb))) {
                mThumb = this.data.mThumb;
            }
        }
        return mThumb;
    }

    /**
     * Despite the name, returns the library track id for a music file, looked up by path after
     * making sure the file is in the database; other types give null.
     */
    public final Long getDuration() {
        if (!this.durationLoaded) {
            this.durationLoaded = true;
            if (this.getType() == 2) {
                final String absolutePath = this.file.getAbsolutePath();
                LibraryFsHelper.ensureFileInDatabase(absolutePath);
                this.duration = LibraryAccess.getDatabase().getTrackIdByPath(absolutePath);
            }
        }
        return this.duration;
    }

    public final String getDescription(final Handler handler, final int position) {
        String s;
        if (this.isMusic) {
            // The first call stores the "Loading.." marker, which obtain treats as stale, and
            // queues the loader; the marker is returned until the loader replaces it and messages
            // the handler.
            if (this.data.mDescriptionMusic == null) {
                this.data.mDescriptionMusic = "Loading..";
                FileItemCache.worker.enqueue(3, new MusicDescriptionLoader(this, handler, position));
            }
            s = this.data.mDescriptionMusic;
        }
        else {
            if (this.data.mDescriptionNormal == null) {
                this.data.mDescriptionNormal = "Loading..";
                FileItemCache.worker.enqueue(3, new NormalDescriptionLoader(this, handler, position));
            }
            s = this.data.mDescriptionNormal;
        }
        return s;
    }

    public final String getSummary() {
        String s;
        // Switches on the stored type without calling getType, so every code but 0 is shown as a
        // file size.
        switch (this.data.mType) {
            default: {
                // Each unit is used while the value is below 1025, so 1024 bytes shows in bytes;
                // 5,000,000 bytes gives 4882.8 KB, which is past the limit, so 4.77 MB is
                // formatted.
                final float size = (float)this.file.length();
                if (size < 1025.0f) {
                    s = String.format(this.appContext.getString(R.string.fileitem_file_size_format_bytes), size);
                    break;
                }
                final float sizeKb = size / 1024.0f;
                if (sizeKb < 1025.0f) {
                    s = String.format(this.appContext.getString(R.string.fileitem_file_size_format_kb), sizeKb);
                    break;
                }
                final float sizeMb = sizeKb / 1024.0f;
                if (sizeMb < 1025.0f) {
                    s = String.format(this.appContext.getString(R.string.fileitem_file_size_format_mb), sizeMb);
                    break;
                }
                s = String.format(this.appContext.getString(R.string.fileitem_file_size_format_gb), sizeMb / 1024.0f);
                break;
            }
            case 0: {
                // listFiles gives null for a folder it cannot read, which is then reported as
                // empty.
                final File[] listFiles = this.file.listFiles();
                int folderCount = 0;
                int fileCount = 0;
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; ++i) {
                        if (listFiles[i] != null && listFiles[i].isDirectory()) {
                            ++folderCount;
                        }
                        else {
                            ++fileCount;
                        }
                    }
                }
                if (folderCount == 0 && fileCount == 0) {
                    s = this.appContext.getString(R.string.fileitem_folder_is_empty);
                    break;
                }
                // Folder count and label, a newline, then file count and label.
                s = String.valueOf(folderCount) + " " + this.appContext.getString(R.string.fileitem_folders) + "\n" + fileCount + " " + this.appContext.getString(R.string.fileitem_files);
                break;
            }
        }
        return s;
    }

    public final String getMusicSummary() {
        String s = "";
        switch (this.data.mType) {
            // Only subfolders and music files are counted; a folder with 2 subfolders, 5 mp3 and 3
            // jpg files yields a folder line with 2 and a song line with 5.
            case 0: {
                final File[] listFiles = this.file.listFiles();
                int folderCount = 0;
                int songCount = 0;
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; ++i) {
                        if (listFiles[i] != null) {
                            final int type = detectType(listFiles[i]);
                            if (type == 0) {
                                ++folderCount;
                            }
                            else if (type == 2) {
                                ++songCount;
                            }
                        }
                    }
                }
                if (folderCount == 0 && songCount == 0) {
                    s = this.appContext.getString(R.string.fileitem_folder_has_no_music_files);
                    return s;
                }
                s = String.valueOf(folderCount) + " " + this.appContext.getString(R.string.fileitem_folders) + "\n" + songCount + " " + this.appContext.getString(R.string.fileitem_songs);
                return s;
            }
            case 2: {
                // For a music file the lookup key is the track id from getDuration; the text is
                // the track name and the artist name, each passed through mapPolishChars.
                final Long duration = this.getDuration();
                final Track track = LibraryAccess.getTrack(duration);
                if (duration != null) {
                    return String.valueOf(PolishCharMapper.mapPolishChars(track.name)) + "\n" + PolishCharMapper.mapPolishChars(track.album.artist.name);
                }
                return s;
            }
            // Other types get an empty string.
            default: {
                return s;
            }
        }
    }

    public final String getDescription2(final Handler handler, final int position) {
        // The placeholder is the empty string, not "Loading..", so the row shows nothing until
        // Description2Loader finishes and messages the handler.
        if (this.data.mDescription2 == null) {
            this.data.mDescription2 = "";
            FileItemCache.worker.enqueue(3, new Description2Loader(this, handler, position));
        }
        return this.data.mDescription2;
    }

    public final int getType() {
        // -1 marks an undetected type; the result is stored in the shared entry and is saved with
        // it.
        if (this.data.mType == -1) {
            this.data.mType = detectType(this.file);
        }
        return this.data.mType;
    }

    // 0 = directory, 1 = image, 2 = music, 3 = apk, 4 = other
    private static int detectType(final File file) {
        int intValue;
        if (file.isDirectory()) {
            intValue = 0;
        }
        else {
            // Uses the text after the last dot of the whole path, lower-cased: "Song.MP3" gives
            // "mp3" and type 2, while a path with no dot or an unknown extension gives 4.
            final String absolutePath = file.getAbsolutePath();
            final int dotIndex = absolutePath.lastIndexOf('.');
            if (dotIndex >= 0) {
                final String extension = absolutePath.substring(dotIndex + 1, absolutePath.length()).toLowerCase();
                final Integer type = (Integer)FileItemCache.extensionTypes.get(extension);
                if (type != null) {
                    return type;
                }
            }
            intValue = 4;
        }
        return intValue;
    }

    public final File getFile() {
        return this.file;
    }

    public final int getIconResource() {
        // Types 1 and 3, and any other code, keep this default icon.
        int iconResource = R.drawable.file_icon_other;
        switch (this.getType()) {
            case 4: {
                iconResource = R.drawable.file_icon_data;
                break;
            }
            case 0: {
                iconResource = R.drawable.file_icon_dir;
                break;
            }
            case 2: {
                iconResource = R.drawable.file_icon_music;
                break;
            }
        }
        return iconResource;
    }

    /**
     * Called by the description loaders and by ThumbLoader: sends an empty message whose arg1 is
     * the list position to redraw; with a null handler nothing is sent.
     */
    static void onThumbLoaded(final Handler handler, final int position) {
        if (handler != null) {
            final Message message = new Message();
            message.arg1 = position;
            handler.sendMessage(message);
        }
    }

    public final boolean isShowingFolder() {
        return this.showChildren && this.getType() == 0;
    }

    public final int getPinState() {
        // Looked up once and only for directories; other types stay at -1.
        if (this.pinState == -1 && this.getType() == 0) {
            final String absolutePath = this.file.getAbsolutePath();
            if (FilterManager.getInstance().containsPath(absolutePath)) {
                this.pinState = 1;
            }
            else {
                this.pinState = 0;
            }
        }
        return this.pinState;
    }

    public final void setPinState(final int pinState) {
        // Only a change on a directory touches FilterManager: 1 adds it, 0 removes it, and the
        // change is committed before the state is read again.
        if (this.pinState != pinState && this.getType() == 0) {
            if (pinState == 1) {
                FilterManager.getInstance().addDirectory(this.file);
            }
            else if (pinState == 0) {
                FilterManager.getInstance().removeDirectory(this.file.getAbsolutePath());
            }
            FilterManager.getInstance().commit();
            this.pinState = -1;
            this.pinState = this.getPinState();
        }
        // The field ends as the passed value either way, including for non-directories.
        this.pinState = pinState;
    }

    public final LinkedList getMusicChildren() {
        // Built once per instance; later calls return the same list.
        if (this.musicChildren != null) {
            return this.musicChildren;
        }
        this.musicChildren = new LinkedList();
        // A regular file has no children and gets an empty list.
        if (this.file != null && !this.file.isDirectory()) {
            return this.musicChildren;
        }
        final File[] listFiles = this.file.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; ++i) {
                if (listFiles[i] != null) {
                    // Children go through obtain in music mode, so each may create or refresh its
                    // own cache entry and schedule a save; only type 2 files are kept.
                    final FileItemCache child = obtain(this.appContext, listFiles[i], true, false);
                    if (child != null && child.getType() == 2) {
                        this.musicChildren.add(child);
                    }
                }
            }
        }
        return this.musicChildren;
    }
}
