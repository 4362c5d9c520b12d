/*
 * Handles the file-system side of library upkeep: creating folders that hold a .nomedia file,
 * making sure a file on disk has a track row, deleting tracks and albums together with their art
 * and emptied folders, and debouncing database refresh broadcasts. A lazily created singleton
 * holds the timer state used by scheduleRefresh, and RefreshDbTask clears lastScheduledTime when
 * it fires. deleteAlbum removes each track through deleteTrack, which hands tracks with a remote
 * id to a TrackDownloadTask thread; for other tracks it deletes the row and the file directly and
 * recomputes the album's local-tracks flag.
 */
package unnamed;

import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;

public final class LibraryFsHelper
{
    protected boolean refreshPending;
    /**
     * Time in milliseconds at which the pending refresh fires, or -1 when none is pending.
     */
    protected long lastScheduledTime;
    protected long refreshDelayMs = 500L;
    protected static LibraryFsHelper instance = null;

    /**
     * A new Timer is created for each accepted schedule, and the previous one is cancelled.
     */
    protected Timer refreshTimer;
    protected HashMap cache;

    protected LibraryFsHelper()
    {
        lastScheduledTime = -1L;
        refreshPending = false;
        cache = new HashMap();
    }

    /**
     * The mkdirs result is ignored: success reflects only the .nomedia file, and it is true when
     * that file already exists.
     */
    public static boolean ensureNoMediaDir(String path)
    {
        // creates the directory and a .nomedia file in it
        boolean success = true;
        File f = new File(path);
        f.mkdirs();
        // A trailing slash is added so the file lands inside the folder; "/music/art" becomes
        // "/music/art/.nomedia".
        if (!path.endsWith("/"))
            path = new StringBuilder().append(path).append("/").toString();
        path = new StringBuilder().append(path).append(".nomedia").toString();
        f = new File(path);
        if (!f.exists()) {
            try {
                success &= f.createNewFile();
            } catch (IOException e) {
                DebugLog.info("LibraryFSHelper", "Exception while creating .nomedia " + e.toString());
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns true when a track row exists for the path or a single-file scan creates one; paths
     * containing "http:/" are never scanned and return false.
     */
    public static boolean ensureFileInDatabase(String path)
    {
        boolean success = false;
        Long trackId = null;
        LibraryDatabase db = LibraryAccess.getDatabase();
        trackId = db.getTrackIdByPath(path);
        if (trackId != null)
            success = true;
        else if (!path.contains("http:/")) {
            File f = new File(path);
            // scan the single file into the database
            MusicScanner scanner = new MusicScanner();
            trackId = scanner.scanSingleFile(f);
            DebugLog.info("LibraryFSHelper", new StringBuilder().append("ensuringTheFileIsInDatabase inserted ").append(path).append(" into ").append(trackId != null ? ((Object) (trackId)) : "null").toString());
            if (trackId != null)
                success = true;
        }
        return success;
    }

    protected final void scheduleRefresh()
    {
        // Example with a 500 ms delay: a refresh scheduled at t=1000 sets lastScheduledTime to
        // 1500. Calls before 1375 (1500 minus 125) are ignored, while later calls replace the
        // timer, so a burst of calls yields one broadcast 500 ms after the last accepted one.
        if (System.currentTimeMillis() < lastScheduledTime - refreshDelayMs / 4L) {
            DebugLog.info("LibraryFSHelper", "Timer was recently scheduled, not yet invoked, ignoring");
            return;
        }
        lastScheduledTime = System.currentTimeMillis() + refreshDelayMs;
        try {
            // Cancelling the old timer ensures only the newest task fires.
            if (refreshTimer != null)
                refreshTimer.cancel();
        } catch (Exception e) {
            // ignored
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshDbTask(this), refreshDelayMs);
    }

    public static LibraryFsHelper getInstance()
    {
        // singleton
        if (instance == null)
            instance = new LibraryFsHelper();
        return instance;
    }

    /**
     * The album counts as having local tracks when getTrackIdsForAlbum returns a non-empty list;
     * the database is written only when the flag changes, and the return value tells whether it
     * did.
     */
    protected static boolean updateAlbumFlag(Long albumId) {
        boolean updated = false;
        LibraryDatabase db = LibraryAccess.getDatabase();
        LinkedList tracks = db.getTrackIdsForAlbum(albumId);
        Album album;
        boolean hasLocalTracks = tracks != null && tracks.size() > 0;
        album = LibraryAccess.getAlbum(albumId);
        if (album != null) {
            if (album.hasLocalTracks != hasLocalTracks) {
                updated = true;
                album.hasLocalTracks = hasLocalTracks;
                db.setAlbumHasLocalTracks(albumId, hasLocalTracks);
            }
        }
        return updated;
    }

    public final boolean deleteTrack(Long trackId)
    {
        boolean success = false;
        Track track = LibraryAccess.getTrack(trackId);
        Long albumId = track.album.id;
        // Tracks not available locally, and tracks whose path is a URL, are refused with false.
        if (track.availableLocally == false)
            return false;
        String path = track.path;
        if (AlbumArtDownloader.isValidUrl(path))
            return false;
        // The queue is cloned before the current index is compared with it; when the track is the
        // one at the current index, a reset broadcast is sent before the deletion.
        LinkedList q = (LinkedList) MusicQueueProvider.getInstance().getQueue().clone();
        int index = MusicQueueProvider.getInstance().getCurrentIndex();
        if (q != null) {
            try {
                // An index outside the queue is skipped here, or throws and is caught below, so
                // the deletion goes ahead either way.
                if (index < q.size()) {
                    Long t = (Long)q.get(index);
                    if (trackId.equals(t)) {
                        // the track is currently playing, reset it
                        LibraryAccess.getDatabase().getContext().sendBroadcast(new Intent("com.belmenix.n7player.RESET_CURRENTLY_PLAYED"));
                    }
                }
            } catch (Exception e) {
                DebugLog.error("LibraryFSHelper", "Exception while resetting currently playing queue: " + e.toString());
                e.printStackTrace();
            }
        }
        File f = new File(path);
        success = true;
        // For a track with a remote id, the work goes to a TrackDownloadTask on its own thread,
        // and true is returned without waiting for it.
        if (track.remoteId != null && track.remoteId.length() > 0) {
            TrackDownloadTask tdt = new TrackDownloadTask(this, track, albumId, f);
            (new Thread(tdt, "LibraryFSHelper")).start();
        } else {
            // just kill it
            LibraryAccess.getDatabase().deleteTrackByPath(path);
            // The row is deleted before the flag is recalculated, so the count no longer includes
            // this track; success then becomes the file delete result, or stays true when the file
            // is already gone.
            updateAlbumFlag(albumId);
            if (f.exists())
                success = f.delete();
        }
        return success;
    }

    /**
     * In each direct subfolder of path named n7p_art (any case), deletes the .png and .jpg files
     * whose names start with the album's art prefix, then removes the folder if it is empty or
     * holds only .nomedia. Always returns true.
     */
    private static boolean deleteArtFiles(String path, Album album)
    {
        boolean shouldDeleteDir = true;
        boolean success = true;
        String prefix = MusicScanner.albumArtPrefix(album.artist.name, album.name);
        File folder = new File(path);
        File[] children = folder.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                File f = children[i];
                // delete all files with this art pattern from the art subfolder
                if (f.isDirectory()) {
                    if ("n7p_art".equalsIgnoreCase(f.getName())) {
                        // delete matching art files; then remove the folder if it is empty
                        // or holds nothing but .nomedia
                        shouldDeleteDir = true;
                        File[] artFiles = f.listFiles();
                        if (artFiles != null) {
                            for (int j = 0; j < artFiles.length; ++j) {
                                File artFile = artFiles[j];
                                if (!artFile.isDirectory() && artFile.getName().startsWith(prefix)) {
                                    if (artFile.getName().endsWith(".png") || artFile.getName().endsWith(".jpg")) {
                                        DebugLog.info("LibraryFSHelper", "Deleting file from art dir: " + artFile.getAbsolutePath());
                                        artFile.delete();
                                    }
                                }
                            }
                            File[] remainingFiles = f.listFiles();
                            DebugLog.info("LibraryFSHelper", "Files in dir cout " + remainingFiles.length);
                            if (remainingFiles != null) {
                                for (int k = 0; k < remainingFiles.length; ++k)
                                    DebugLog.info("LibraryFSHelper", "Remaining child " + remainingFiles[k].getAbsolutePath());
                                // A single remaining plain file named .nomedia is deleted so the
                                // folder can be removed; any other single entry keeps the folder.
                                // With nothing left, shouldDeleteDir stays true.
                                if (remainingFiles.length == 1) {
                                    if (!remainingFiles[0].isDirectory()) {
                                        if (".nomedia".equals(remainingFiles[0].getName())) {
                                            DebugLog.info("LibraryFSHelper", "Deleting .nomedia from art dir: " + remainingFiles[0].getAbsolutePath());
                                            remainingFiles[0].delete();
                                        } else {
                                            shouldDeleteDir = false;
                                        }
                                    } else {
                                        shouldDeleteDir = false;
                                    }
                                } else if (remainingFiles.length > 1) {
                                    // leave it alone
                                    shouldDeleteDir = false;
                                }
                            }
                        }
                        if (shouldDeleteDir) {
                            DebugLog.info("LibraryFSHelper", "Deleting art father dir " + f.getAbsolutePath());
                            f.delete();
                        }
                    }
                }
            }
        }
        return success;
    }

    public final boolean deleteAlbum(Long albumId)
    {
        // deletes the album's tracks and, if no tracks remain for it, its database entries and emptied folders
        LibraryDatabase db = LibraryAccess.getDatabase();
        LinkedList tracks;
        boolean success = true;
        Album album = LibraryAccess.getAlbum(albumId);
        tracks = db.getTrackIdsForAlbum(albumId);
        HashSet subfolders = new HashSet();
        for (Iterator iter = tracks.iterator(); iter.hasNext();) {
            Long tid = (Long)iter.next();
            Track tr = LibraryAccess.getTrack(tid);
            if (tr == null)
                continue;
            File f = new File(tr.path);
            if (f.exists()) {
                // Parent folders are recorded before the tracks are deleted, and only for files
                // that exist.
                subfolders.add(f.getParent());
            }
            boolean rc = deleteTrack(tid);
            success &= rc;
        }
        // Cleanup runs only when getTracksByAlbum returns no groups; the album's remaining rows
        // are then deleted by id.
        LinkedList groups = db.getTracksByAlbum(albumId.longValue(), null, true);
        if (groups.size() <= 0) {
            LinkedList ids = db.getTrackIdsByAlbum(albumId);
            db.deleteTracksByIds(ids);
            for (Iterator iter = subfolders.iterator(); iter.hasNext();) {
                String path = (String)iter.next();
                // clean up art files, then delete the folder if nothing is left
                File folder = new File(path);
                DebugLog.info("LibraryFSHelper", "Processing folder " + path);
                if (folder.isDirectory() && folder.exists()) {
                    // Art files are removed first so that the folder has a chance to become empty.
                    deleteArtFiles(path, album);
                    File[] children = folder.listFiles();
                    // A folder is deleted only when it has no entries left; a null listing is
                    // treated as empty.
                    if (children == null || children.length == 0) {
                        DebugLog.info("LibraryFSHelper", "Folder " + path + " has no children, deleting");
                        folder.delete();
                    } else {
                        DebugLog.info("LibraryFSHelper", "Folder " + path + " has " + children.length + " children, leaving alone");
                    }
                }
            }
        }
        return success;
    }
}
