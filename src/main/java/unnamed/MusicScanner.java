/*
 * Scans audio files into a music library and finds cover images for their albums. scanAll first
 * loads the library's known local tracks into path and album maps. It then reads each listed
 * file's tags and audio properties through readTrack and sorts the results into new, modified and
 * deleted tracks. Next, scanCoverArts searches for cover images, and insertTracks writes all the
 * changes and the accepted cover paths to the database. readTrack, the cover search helpers and
 * scanSingleFile share the album maps, the per-directory file-name listing and the set of already
 * claimed image paths.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Environment;

import com.belmenix.taglibbinding.AudioProperties;
import com.belmenix.taglibbinding.FileRef;
import com.belmenix.taglibbinding.Tag;
import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.library.scanner.Scanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An instance built with the four-argument constructor serves one scanAll call, because scanAll
 * sets its collections and library to null at the end. The no-argument constructor gives empty
 * maps but no files or library, so scanAll cannot run on it.
 */
public final class MusicScanner {
    
    /**
     * Files to scan; scanAll reads them in list order, and each File in it is resolved to its
     * canonical path before lookup.
     */
    private List files;
       
    /**
     * Milliseconds spent in readTrack, summed only for tracks that were accepted; scanAll resets
     * it to zero.
     */
    protected long totalScanTime;
    
    /**
     * Maps a parent directory path string to a LinkedList of the file names in it. Cover searches
     * look up directories here instead of listing the disk, so a key must equal the searched path
     * string exactly.
     */
    private HashMap dirFileNames;
    /**
     * Image paths already claimed as a cover; only the keys matter (values are always true), and a
     * claimed file is skipped by every later search.
     */
    private HashMap processedPaths;
    
    /**
     * Track ids from the library whose files were not matched during the scan; insertTracks
     * deletes them.
     */
    private LinkedList deletedTracks;
    /**
     * Known tracks whose file modification time changed, reread in place by readTrack.
     */
    private LinkedList modifiedTracks;
    /**
     * Tracks read from paths the library did not know.
     */
    private LinkedList newTracks;
    /**
     * Album objects that received a new coverUrl during this scan, matched to database albums by
     * key in insertTracks.
     */
    private LinkedList newCoverArts;
    
    /**
     * Canonical path to track id; scanAll removes each matched path, so the entries left over mark
     * deletions.
     */
    private HashMap trackIdsByPath;
    /**
     * albumKey to Album, so that all tracks of one artist and album share one Album object.
     */
    private HashMap albumsByKey;               
    /**
     * albumKey to the directory holding that album's files, the base directory for cover searches.
     */
    private HashMap albumPaths; 
    
    /**
     * When true, new tracks go to the library in one bulk call instead of the per-track matching
     * in insertTracks.
     */
    private boolean useFastInsert;
    
    /**
     * Subdirectory of external storage where extracted cover images are written and looked up.
     */
    private static String coverArtsDirName = "cover_arts";
    
    LibraryCore library = null;
    
    /**
     * All maps and lists start empty, so readTrack and scanSingleFile can run. With no directory
     * listing, though, only embedded art can be found.
     */
    public MusicScanner() {
        this.dirFileNames = new HashMap();
        this.processedPaths = new HashMap();
        this.deletedTracks = new LinkedList();
        this.modifiedTracks = new LinkedList();
        this.newTracks = new LinkedList();
        this.newCoverArts = new LinkedList();
        this.trackIdsByPath = new HashMap();
        this.albumsByKey = new HashMap();
        this.albumPaths = new HashMap();
    }
    
    /**
     * audioFiles only fills dirFileNames; the scan itself walks files. The album and track maps
     * are left unset until scanAll creates them.
     */
    public MusicScanner(LibraryCore library, List files, List audioFiles, boolean useFastInsert) {
        this.library = library;
        this.useFastInsert = useFastInsert;
        this.files = files;
        this.dirFileNames = new HashMap();
        Iterator it = audioFiles.iterator();
        while (it.hasNext()) {
          File file = (File)it.next();
          String parentdir = file.getParent();
          // Groups names by parent: for /m/a/1.mp3 and /m/a/cover.jpg the entry is "/m/a" holding
          // [1.mp3, cover.jpg]. The put after the add stores a list created on first sight.
          LinkedList dirFiles = (LinkedList) dirFileNames.get(parentdir);
          if (dirFiles == null ) { dirFiles = new LinkedList(); }
          dirFiles.add(file.getName());
          dirFileNames.put(parentdir, dirFiles);
        }
        this.processedPaths = new HashMap();
    }
    
    
    /**
     * Returns true only for an existing image no larger than 1024 in either dimension; a missing
     * file, a decode failure or any exception gives false.
     */
    private static boolean isBitmapAcceptable(String path) {
        if (path == null) {
            DebugLog.info("ScannerMusicTrack", "isBitmapAcceptable, path = null");
            return false;
        }
        File f = new File(path);
        if (!f.exists()) {
            DebugLog.info("ScannerMusicTrack", "isBitmapAcceptable, file doesn't exist " + path);
            return false;
        }
        
        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            fis = new FileInputStream(f);
            fc = fis.getChannel();
            // Room for four ints; only the first three are read, and a shorter file leaves the
            // unread ints as zero.
            ByteBuffer dim = ByteBuffer.allocateDirect(4+4+4+4);
            fc.read(dim);
            dim.rewind();
            // ByteBuffer reads big-endian by default, so the magic value is compared in that byte
            // order.
            int type = dim.getInt();
            // Files starting with this magic value carry width and height right after it
            if (type == 0x660066) {
                
                final int widthLimit = 1024;
                final int heightLimit = 1024; 
                
                int width = dim.getInt();
                int height = dim.getInt();
                
                // For example 1200 x 800 is rejected, and 1024 x 1024 passes.
                if (width > widthLimit || height > heightLimit) {
                    DebugLog.warn("ScannerMusicTrack", "isBitmapAcceptable Picture (" + path + ") has dimmensions: " + width + " x "
                            + height + ", which exceeds limit: " + widthLimit + " x " + heightLimit + "! Skiping");
                    return false;
                }
                return true;
            }   
            else {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is parsed, so the image is not held in memory; undecodable input
                // leaves outWidth and outHeight non-positive, and the next check rejects it.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int width = options.outWidth;
                int height = options.outHeight;
                if (width <= 0 || height <= 0) {
                    DebugLog.warn("ScannerMusicTrack", "isBitmapAcceptable Picture (" + path + ") could not be decoded! Skiping");
                    return false;
                }
                if (width > 1024 || height > 1024) {
                    DebugLog.warn("ScannerMusicTrack", "isBitmapAcceptable Picture (" + path + ") has dimmensions: " + width + " x "
                            + height + ", which exceeds limit: " + 1024 + " x " + 1024 + "! Skiping ");
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            DebugLog.error("ScannerMusicTrack", "isBitmapAcceptable Exception while veryfying bitmap " + path + " : " + e.toString());
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when an exception was caught above.
        return false;
    }
    
    /**
     * Returns the library id of the file's track after inserting or rewriting it as needed. It
     * returns null when the audio properties are rejected or any exception occurs. It goes through
     * LibraryAccess.getDatabase(), not the library field.
     */
    public final Long scanSingleFile(File file) {

        String path;
        try {
            // Canonical paths make symlinked or relative paths match the stored path; if resolving
            // fails, the absolute path is used instead.
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();            
        } catch (SecurityException e) {
            path = file.getAbsolutePath(); 
        }
        
        Long res = null;
        try {
            DebugLog.info("ScannerMusicTrack", "Scanning single file " + path);
            Long dbKey = LibraryAccess.getDatabase().getTrackIdByPath(path);
            Track dbTrack = null;
            if (dbKey != null) {
                dbTrack = LibraryAccess.getTrack(dbKey);
            }
            if (dbTrack != null) {
                DebugLog.info("ScannerMusicTrack", "Scanning single file " + path + "; track is in db as  " + dbKey);
                // A changed modification time is the only signal of change; file contents are not
                // compared.
                if (file.lastModified() != dbTrack.dateModified) {
                    DebugLog.info("ScannerMusicTrack", "Scanning single file " + path + "; modyfing");
                    // The modified file is reread into the existing Track object, so tag fields
                    // overwrite the stored ones. A null result means the audio properties were
                    // rejected, and null is returned.
                    dbTrack = readTrack(file, path, dbTrack);
                    if (dbTrack == null) {
                        return res;
                    }
                    LibraryAccess.getDatabase().rewriteTrack(dbTrack);
                }
                // Both an unchanged and a rewritten track return the existing id.
                res = dbKey;
            } else {
                DebugLog.info("ScannerMusicTrack", "Scanning single file " + path + "; track is new, creating");
                dbTrack = readTrack(file, path, new Track());
                if (dbTrack != null) {
                    LibraryAccess.getDatabase().insertTrack(dbTrack);
                    // The new id is looked up again by path once the insert has run.
                    res = LibraryAccess.getDatabase().getTrackIdByPath(dbTrack.path);
                }
            }
        } catch (Exception e) {
            DebugLog.error("ScannerMusicTrack", "Exception while scanning single file " + path + " : " + e.toString());
            e.printStackTrace();
        }
              
        return res;
    }
    
    /**
     * Runs the three phases in order (content scan, cover search, database write). Each phase
     * first checks the thread's interrupt flag, so an interrupted scan skips the later phases and
     * writes nothing to the database.
     */
    public final void scanAll() {
        
        long totalScanTime1 = System.currentTimeMillis();
        
        // Guards against null in case scanAll is called after an earlier run has set the fields to
        // null.
        if (this.processedPaths != null) {
            this.processedPaths.clear();
        }
        if (this.newCoverArts != null) {
            this.newCoverArts.clear();
        }
        if (this.albumsByKey != null) {
            this.albumsByKey.clear();
        }
        totalScanTime = 0;
        
        
        // Progress goes to the shared Scanner.status, which other threads can read while the scan
        // runs.
        Scanner.status.state = Scanner.ScannerStatus.STATE.SCANNING_AUDIO_CONTENT;
        if (!Thread.currentThread().isInterrupted()) {
            
            long scanTime = System.currentTimeMillis();
            Scanner.status.totalFiles = this.files.size();
            // Fresh collections every run, so results of an earlier run never mix in.
            this.deletedTracks = new LinkedList();
            this.modifiedTracks = new LinkedList();
            this.newTracks = new LinkedList();
            this.newCoverArts = new LinkedList();
            this.trackIdsByPath = new HashMap();
            this.albumsByKey = new HashMap();
            this.albumPaths = new HashMap();
            
            // Loads every known local track. For each album key, the first track seen supplies
            // both the Album object and the album directory, and any existing cover path is marked
            // as claimed so no other album gets it.
            Iterator iterator = library.getLocalTrackIds().iterator();
            while (iterator.hasNext()) {
                Long id = (Long)iterator.next();
                Track track = library.getTrack(id);
                this.trackIdsByPath.put(track.path, track.trackId);
                String key = albumKey(track.album.artist.name, track.album.name);
                if (!this.albumsByKey.containsKey(key)) {
                    this.albumsByKey.put(key, track.album);
                }
                if (!this.albumPaths.containsKey(key)) {
                    this.albumPaths.put(key, new File(track.path).getParent());
                }
                if ((track.album.coverUrl != null) && (!this.processedPaths.containsKey(track.album.coverUrl))) {
                    this.processedPaths.put(track.album.coverUrl, true);
                }
            }
            
            Iterator iter = this.files.iterator(); 
            // Stops early when interrupted; tracks not yet reached then stay in trackIdsByPath.
            while (iter.hasNext() && !Thread.currentThread().isInterrupted()) {
                String lastPath = null;
                try {
                    File file = (File)iter.next();
                    String path = file.getPath();
                    lastPath = path;
                    
                    String name;
                    // The canonical name is the key for both trackIdsByPath and the stored
                    // Track.path.
                    try {
                        name = file.getCanonicalPath();
                    } catch (IOException e) {
                        name = file.getAbsolutePath();
                    } catch (SecurityException e) {
                        name = file.getAbsolutePath();
                    }
                                        
                    Long key = (Long)this.trackIdsByPath.get(name);
                    Track dbTrack = null;
                    if (key != null) {
                        dbTrack = library.getTrack(key);
                    }
                    if (dbTrack != null) {
                        // A modified track that readTrack rejects (null) stays in trackIdsByPath
                        // and is therefore deleted at the end, even though its fields were already
                        // overwritten.
                        if (file.lastModified() != dbTrack.dateModified) {
                            Track track = readTrack(file, name, dbTrack);
                            if (track != null) {
                                this.trackIdsByPath.remove(name);
                                this.modifiedTracks.add(track);
                            }
                            Scanner.status.processedFiles += 1;
                            // The continue statements skip the increment at the bottom, so
                            // processedFiles still grows once per file.
                            continue;
                        }
                        // Removing an unchanged path keeps it out of the deletions.
                        this.trackIdsByPath.remove(name);
                        Scanner.status.processedFiles += 1;
                        continue;
                    }
                    
                    // A path unknown to the library is read as a brand new Track. Rejected files
                    // (null) are dropped silently.
                    Track track = readTrack(file, name, new Track());
                    if (track != null) {
                        this.newTracks.add(track);
                    }
                    
                } catch (Exception e) {
                    if (lastPath != null) {
                        DebugLog.error("ScannerMusicTrack", "Exception while scanning audio file content " + lastPath + " : " + e.toString());
                    } else {
                        DebugLog.error("ScannerMusicTrack", "Exception while scanning audio file content null : " + e.toString());
                    }
                    e.printStackTrace();
                    
                    // Catching Exception clears nothing, but an InterruptedException means the
                    // flag was cleared, so it is set again for the loop and the later phase
                    // checks.
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
                ++Scanner.status.processedFiles;
            }
            // Whatever is still in the map was either never listed or was rejected. After an
            // interruption this also holds unvisited tracks, but insertTracks is then skipped, so
            // they are not deleted.
            this.deletedTracks.addAll(this.trackIdsByPath.values());

            DebugLog.info("ScannerMusicTrack",
                          "Scanning audio files content finished in " + (System.currentTimeMillis() - scanTime) + " ms");
        }
        Scanner.status.state = Scanner.ScannerStatus.STATE.SEARCHING_FOR_COVER_ARTS;
        if (!Thread.currentThread().isInterrupted()) {
            try {
                scanCoverArts();
            } catch (Throwable e) {
                DebugLog.error("ScannerMusicTrack", "Exception while scanning for cover arts " + e.toString());
                e.printStackTrace();
                if (e instanceof InterruptedException)
                    Thread.currentThread().interrupt();
            }
        }

        Scanner.status.state = Scanner.ScannerStatus.STATE.INSERTING_TRACKS_TO_DB;
        if (!Thread.currentThread().isInterrupted()) {
            insertTracks();
        }
        

        DebugLog.info("ScannerMusicTrack", "Scanning audio files finished in " + (System.currentTimeMillis() - totalScanTime1) + " ms");
        
        if (!Thread.currentThread().isInterrupted()) {
            DebugLog.info("ScannerMusicTrack", "track: " + this.newTracks.size() + " new, " + this.modifiedTracks.size()
                    + " modified, " + this.deletedTracks.size() + " deleted, "
                    + this.albumsByKey.keySet().size() + " albums, "
                    + this.newCoverArts.size() + " new cover arts");
        }
        
        DebugLog.info("ScannerMusicTrack", "Total time spent on creating music tracks " + this.totalScanTime + " ms");
        
        // Releases all collections and the library reference once the scan is done; the instance
        // cannot scan again.
        this.files = null;
        this.dirFileNames = null;
        this.processedPaths = null;
        this.deletedTracks = null;
        this.trackIdsByPath = null;
        this.modifiedTracks = null;
        this.newTracks = null;
        this.library = null;
        this.albumPaths = null;
                
        this.albumsByKey = null;
        this.newCoverArts = null;
    }
    
    /**
     * Writes new tracks, then modified and deleted ones, then cover paths. Albums are reloaded
     * from the database between these steps so that newly inserted albums have their stored ids.
     */
    private void insertTracks() {
        
        long insertTime = System.currentTimeMillis();
        
        // The per-track path reuses an existing database artist and album by name. It can also
        // turn a matching library track into the local copy instead of adding a duplicate.
        if (!this.useFastInsert) {
            
            DebugLog.info("ScannerMusicTrack", "Using secure insert to avoid conflicts");
            
            LinkedList tracks = this.newTracks;
            DebugLog.info("ScannerMusicTrack", "Inserting tracks into DB");
            Iterator iter = tracks.iterator();
            while (iter.hasNext()) {
                if (!Thread.currentThread().isInterrupted()) {
                    Track track = (Track)iter.next();
                    
                    try {
                        
                        LibraryCore storage = LibraryAccess.getDatabase();
                    
                        // Artists are matched by exact name only; a null or negative id counts as
                        // not found.
                        Long dbArtistId = storage.getArtistIdByName(track.album.artist.name);
                        
                        Long dbAlbumId = null; 
                        Artist artist;
                        
                        // An album is looked up only under an existing artist, so a new artist
                        // always brings its in-memory album with it.
                        if (dbArtistId != null && dbArtistId >= 0) {
                            artist = storage.getArtist(dbArtistId);
                            dbAlbumId = storage.getAlbumIdByNameAndArtist(track.album.name, dbArtistId);
                        } else {
                            artist = track.album.artist;
                        }
                        
                        Album album;
                        if (dbAlbumId != null && dbAlbumId >= 0) {
                            album = storage.getAlbum(dbAlbumId);
                        } else {
                            album = track.album;
                        }
                        
                        boolean trackInserted = false;
                        
                        // Merging is tried only for an existing album with a remote id of zero or
                        // more.
                        if (dbAlbumId != null && album.remoteId != null && Long.valueOf(album.remoteId) >=0) {
                            Iterator dbAlbumTracks = storage.getTracksByAlbum(dbAlbumId, null, true).iterator();
                            
                            while (dbAlbumTracks.hasNext()) {
                                Track dbAlbumTrack = storage.getTrack((Long)dbAlbumTracks.next());
                                // Track names must match exactly, case included. The first match
                                // takes the local path and audio properties and is updated using
                                // its old path, and the new Track is not inserted.
                                if (dbAlbumTrack.name.equals(track.name)) {
                                    dbAlbumTrack.availableLocally = true;
                                    String oldPath = dbAlbumTrack.path;
                                    dbAlbumTrack.path = track.path;
                                    dbAlbumTrack.channels = track.channels;
                                    dbAlbumTrack.bitrate = track.bitrate;
                                    dbAlbumTrack.duration = track.duration;
                                    dbAlbumTrack.sampleRate = track.sampleRate;
                                    storage.updateTrack(dbAlbumTrack, oldPath);
                                    trackInserted = true;
                                    break;
                                }
                            }
                        }
                        
                        if (trackInserted) {
                            continue;
                        }
                        
                        // The chosen artist is attached before insert, so the track points to
                        // stored records where they exist.
                        album.artist = artist;
                    
                        // An existing album gets its local-tracks flag set in the database as
                        // well, but only when its id is zero or more.
                        if (album.hasLocalTracks == false && dbAlbumId != null) {
                            album.hasLocalTracks = true;
                            if (album.id >= 0) {
                                storage.setAlbumHasLocalTracks(album.id, true);
                            }
                        }
                        
                        track.album = album;
                        
                        storage.insertTrack(track);
                        
                    } catch (Exception e) {
                        DebugLog.error("ScannerMusicTrack", "Exception while using smart insert tracks " + e.toString());
                        e.printStackTrace();
                        
                        if (e instanceof InterruptedException)
                            Thread.currentThread().interrupt();
                    }
                } else {
                    // Interruption stops the inserts only; the rewrites, deletions and cover
                    // updates below still run.
                    break;
                }
            }
        } else {
            DebugLog.info("ScannerMusicTrack", "Using fast insert directly through LibraryCore");
            // Bulk insert with none of the artist or album matching done above.
            this.library.insertTracks(this.newTracks);
        }
        
        long timeNow = System.currentTimeMillis();
        DebugLog.info("ScannerMusicTrack", "Inserting tracks into database finished in " + (timeNow - insertTime) + " ms");
        
        LibraryCore storage = library;
        // Modified and deleted tracks are written the same way in both insert modes.
        storage.rewriteTracks(this.modifiedTracks);
        storage.deleteTracksByIds(this.deletedTracks);
        
        long updateTime = System.currentTimeMillis();
        DebugLog.info("ScannerMusicTrack", "Updating and deleting tracks from database finished in " + (updateTime - timeNow) + " ms");
        
        
        // Rebuilt from the database so that each key maps to the stored album with its real id,
        // not the scan's in-memory copy with id -1.
        LinkedList albums = storage.getLocalAlbumIds(); 
        this.albumsByKey = new HashMap();
        
        Iterator iter = albums.iterator();
        while (iter.hasNext()) {
            Album album = storage.getAlbum((Long)iter.next());
            albumsByKey.put(albumKey(album.artist.name, album.name), album);
        }
        
        LinkedList newCoverArtsFiltered = new LinkedList();
        
        // For example, a scanned album with key "Band - Blue" that got a coverUrl is matched to
        // the stored "Band - Blue" album, which receives that path.
        iter = this.newCoverArts.iterator();
        while (iter.hasNext()) {
            Album album = (Album)iter.next();
            Album albumDB = (Album) this.albumsByKey.get(albumKey(album.artist.name, album.name));
            if (albumDB != null) {
                if (album.coverUrl != null && album.coverUrl.length() > 0) {
                    // The image is checked again because the file may have changed or vanished
                    // since it was found.
                    if (isBitmapAcceptable(album.coverUrl)) {
                        albumDB.coverUrl = album.coverUrl;
                        newCoverArtsFiltered.add(albumDB);
                    }
                }
            } else {
                DebugLog.info("ScannerMusicTrack", "albumDB == null, Should Never Happen");
            }
        }
        
        storage.updateCoverPaths(newCoverArtsFiltered);
        
        long albumsTime = System.currentTimeMillis();
        DebugLog.info("ScannerMusicTrack", "Dealing with albums in database finished in " + (albumsTime - updateTime) + " ms");
        
        
        DebugLog.info("ScannerMusicTrack", "Inserting audio files into database finished in " + (albumsTime - insertTime) + " ms" );
    }
    
    /**
     * Finds covers for every album that has no existing cover file, in two passes. The first pass
     * matches strict file-name prefixes. The second matches looser names. Because the first pass
     * claims its files in processedPaths, the looser search cannot give those files to a different
     * album.
     */
    private void scanCoverArts() {
        
        long timeBegin = System.currentTimeMillis();
        
        Iterator albumIterator = this.albumsByKey.keySet().iterator();
        
        while (albumIterator.hasNext()) {
            
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            
            Album album = (Album) this.albumsByKey.get(albumIterator.next());
            
            String albumPath = (String) this.albumPaths.get(albumKey(album.artist.name, album.name));
            
            // Every album from the library or from readTrack normally has a path entry; one
            // without a path is skipped.
            if (albumPath == null) {
                DebugLog.error("ScannerMusicTrack", "albumPath == null");
                continue;
            }
            
            File albumPathFile = new File(albumPath);
            // If the stored directory no longer exists, the directory of the first new track with
            // a case-insensitively equal album and artist is used and saved.
            if (!albumPathFile.exists()) {
                Iterator scanningIterator = this.newTracks.iterator();
                
                while (scanningIterator.hasNext()) {
                    Track track = (Track) scanningIterator.next();
                    if (track.album.name.equalsIgnoreCase(album.name) && 
                            track.album.artist.name.equalsIgnoreCase(album.artist.name)) {
                        albumPath = new File(track.path).getParent();
                        this.albumPaths.put(albumKey(album.artist.name, album.name), albumPath);
                        break;
                    }
                }
            }
            
            // An album whose current cover file still exists keeps it.
            if (album.coverUrl != null) {
                File coverUrl = new File(album.coverUrl);
                if (coverUrl.exists())continue;
            }
            
            String coverPath = findCoverArt(albumPath, album.name, album.artist.name);
            if (coverPath != null) {
                album.coverUrl = coverPath;
                this.newCoverArts.add(album);
            }
        }

        // Albums that got a cover in the first pass now have an existing coverUrl and are skipped
        // here.
        albumIterator = this.albumsByKey.keySet().iterator();
        
        while (albumIterator.hasNext()) {
            
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            
            Album album = (Album) this.albumsByKey.get(albumIterator.next());

            String albumPath = (String) this.albumPaths.get(albumKey(album.artist.name, album.name));
            
            if (albumPath == null) {
                DebugLog.error("ScannerMusicTrack", "albumPath == null");
                continue;
            }
            if (album.coverUrl != null) {
                File coverUrl = new File(album.coverUrl);
                if (coverUrl.exists())continue;
            }
            
            String coverPath = findCoverArtByName(albumPath, album.name, album.artist.name);
            // The album directory is searched first, then the same art subdirectory that
            // findCoverArt uses.
            if (coverPath == null)
                coverPath = findCoverArtByName(albumPath + "/n7p_art", album.name, album.artist.name);
            if (coverPath != null) {
                album.coverUrl = coverPath;
                this.newCoverArts.add(album);
            }
        }
        
        long timeEnd = System.currentTimeMillis();
        DebugLog.info("ScannerMusicTrack", "scanForCoverArtsInDir: " + (timeEnd - timeBegin) + " ms");
    }
    
    /**
     * Fills the given Track from the file's tags and audio properties and links it to a shared
     * Album, finding or extracting a cover on the way. It returns null when the audio properties
     * are missing or negative, in which case the passed Track has already been partly overwritten.
     * It needs albumsByKey, albumPaths and newCoverArts to be non-null.
     */
    private Track readTrack(File file, String path, Track track) {
        
        long time = System.currentTimeMillis();

        track.path = path;
        // Stored so that later scans can detect changes by comparing modification times.
        track.dateModified = file.lastModified();
        
        FileRef ref = new FileRef(track.path);


        Tag tag = ref.getTag();

        // With no tag, the fields keep their earlier values (for a reread track, the stored ones)
        // and only the fallbacks below apply; availableLocally is set only when a tag is read.
        if (tag != null) {

            track.album.name = tag.getFieldString(TagKey.ALBUM);
            track.album.artist.name = tag.getFieldString(TagKey.ARTIST);
            track.name = tag.getFieldString(TagKey.TITLE);
            track.genre.name = tag.getFieldString(TagKey.GENRE);

            track.number = tag.getFieldInt(TagKey.TRACK);
            track.year = tag.getFieldInt(TagKey.YEAR);

            track.availableLocally = true;

            tag.release();
        }
        
        // An untagged album takes the parent folder name, so /m/Blue/1.mp3 belongs to album
        // "Blue".
        if (track.album.name == null || track.album.name.trim().length() == 0) {
            track.album.name = file.getParentFile().getName();
        }

        // The title falls back to the file name without its last extension: "01 Intro.mp3" gives
        // "01 Intro", and a name with no dot is kept whole.
        if (track.name == null || track.name.trim().length() == 0) {
            track.name = file.getName();
            int index = track.name.lastIndexOf(".");
            if (index != -1) {
                track.name = track.name.substring(0, index);
            }
        }

        if (track.album.artist.name == null || track.album.artist.name.trim().length() == 0) {
            track.album.artist.name = "<Unknown>";
        }
        
        if (track.genre.name == null || track.genre.name.trim().length() == 0) {
            track.genre.name = "<Unknown>";
        }

        AudioProperties props = ref.getAudioProperties();

        if (props != null) {
            // Length is multiplied by 1000, so a length of 215 gives 215000, which is taken as
            // milliseconds.
            track.duration = props.getLength()*1000 ;
            track.channels = String.valueOf(props.getChannels()) ;
            track.format.name = props.getType() ;
            track.bitrate = props.getBitrate() ;
            track.sampleRate = props.getSampleRate() ;
        } else {
            // -1 marks missing audio properties and leads to rejection below.
            track.duration = -1 ;
            track.channels = "1" ;
            track.format.name = "unknown" ;
            track.bitrate = 0 ;
            track.sampleRate = 0 ;
        }
        
        if (track.duration < 0) {
            DebugLog.error("ScannerMusicTrack", "Track " + path + " rejected due to broken audio props");
            track = null;
        } else {
            
            // Names are trimmed before the key is built, so "Blue " and "Blue" land in the same
            // album; the title is not trimmed.
            track.album.name = track.album.name.trim();
            track.album.artist.name = track.album.artist.name.trim();
            
            Album album = (Album)this.albumsByKey.get(albumKey(track.album.artist.name, track.album.name));
    
            // The first track of an unseen key creates the album with id -1 and records its folder
            // as the album path; later tracks of that key reuse this object.
            if (album == null) {
                DebugLog.info("ScannerMusicTrack", "Scanner has created a new album: " + track.album.name + " from " + track.album.artist.name);
                album = new Album();
    
                album.id = -1;
                album.hasLocalTracks = true;
                album.artist.name = track.album.artist.name;
                album.name = track.album.name;
                this.albumPaths.put(albumKey(track.album.artist.name, track.album.name), file.getParent());
                this.albumsByKey.put(albumKey(track.album.artist.name, track.album.name), album);
            }
    
            // A cover is searched for only while the album has no existing cover file, so after
            // the first success the other tracks of the album skip this.
            if (album.coverUrl == null || !new File(album.coverUrl).exists()) {
                boolean extractedArt = false;
                String iconPath = findCoverArt(file.getParent(), track.album.artist.name, track.album.name);
                // If no cover is found on disk, the embedded art is written to the shared cover
                // folder. Its name is the album prefix plus a sanitized timestamp with dots
                // replaced by underscores.
                if (iconPath == null) {
                    String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + coverArtsDirName;
                    new File(folder).mkdirs();
                    LibraryFsHelper.ensureNoMediaDir(folder);
                    Date date = new Date();
                    Timestamp timestamp = new Timestamp(date.getTime());
                    String filename = StringUtil.sanitizeFileName(timestamp.toString()).replace('.', '_');
                    iconPath = folder + "/" + albumArtPrefix(track.album.artist.name, track.album.name) + filename + ".jpg";
                    // A failed extraction leaves no path, so nothing is checked or recorded.
                    if (!ref.extractCoverArtToFile(iconPath)) {
                        iconPath = null;
                    } else {
                        extractedArt = true;
                    }
                }
    
                if (iconPath != null && iconPath.length() > 0) {
                    // A file that fails the bitmap check is deleted only if it was extracted here;
                    // covers found on disk are left in place.
                    if (isBitmapAcceptable(iconPath)) {
                        album.coverUrl = iconPath;
                        this.newCoverArts.add(album);
                    } else if (extractedArt) {
                        (new File(iconPath)).delete();
                    }
                }
            }
            // Every accepted track ends up pointing to the shared Album instance, so a cover set
            // on it applies to all of that album's tracks.
            track.album = album;
            track.album.hasLocalTracks = true;
           
            long timeDelta = System.currentTimeMillis() - time;
            this.totalScanTime += timeDelta;
            
        }
        
        return track;
    }
    
    /**
     * Searches the shared cover folder, then the album's art subdirectory, then the album
     * directory, and returns the first acceptable image. Both prefixes are tried, one with the
     * second argument first and one with the third argument first, so either order of artist and
     * album finds the same files.
     */
    private String findCoverArt(String albumPath, String track, String album) {
        String albumArtPrefix = albumArtPrefix(track, album);
        String albumArtNamePrefix = "albumart_n7mobile_" + StringUtil.sanitizeFileName(album) + "_" + StringUtil.sanitizeFileName(track) + "_";
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + coverArtsDirName;
        String[] prefixes = {albumArtPrefix, albumArtNamePrefix};
        // Each directory is searched only through dirFileNames, so a directory whose files were
        // not given to the constructor yields null.
        String result = findCoverArtInDir(path, prefixes);
        if (result == null) {
            result = findCoverArtInDir(albumPath + "/n7p_art", prefixes);
            if (result == null) {
                result = findCoverArtInDir(albumPath, prefixes);
            }
        }
        return result;
    }
    
    /**
     * Returns the first unclaimed name in listing order that starts with any of the prefixes and
     * passes the bitmap check, and claims it so that no other album can take it.
     */
    private String findCoverArtInDir(String dirPath, String[] prefixes) {
        LinkedList dirFiles = (LinkedList)this.dirFileNames.get(dirPath);
        
        if (dirFiles != null) {
            Iterator iterator = dirFiles.iterator();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                if (!this.processedPaths.containsKey(dirPath + "/" + name)) {
                    for (String prefix : prefixes) {
                        if (name.startsWith(prefix)) {
                            String path = dirPath + "/" + name;
                            if (isBitmapAcceptable(path)) {
                                this.processedPaths.put(dirPath + "/" + name, true);
                                return dirPath + "/" + name;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Builds the fixed file-name stem of artist then album, each sanitized, that readTrack gives
     * extracted covers and findCoverArt matches.
     */
    public static String albumArtPrefix(String artist, String album) {
        return "albumart_n7mobile_" + StringUtil.sanitizeFileName(artist) + "_" + StringUtil.sanitizeFileName(album) + "_";
        
    }
    
    /**
     * Tries three levels of looseness in turn: names containing both the album and the artist,
     * then the album alone, then any name containing "art". Each match is lowercased, must be
     * unclaimed and must pass the bitmap check, and is then claimed.
     */
    private String findCoverArtByName(String dirPath, String album, String artist) {
        LinkedList dirFiles = (LinkedList) this.dirFileNames.get(dirPath);
        if (dirFiles == null) {
            return null;
        }
         
        // Each name is tried both raw and sanitized after lowercasing; for album "Blue" and artist
        // "Band", "band - blue.jpg" matches the first level.
        String album1 = album.toLowerCase();
        String artist1 = artist.toLowerCase();
        String album2 = StringUtil.sanitizeFileName(album1);
        String artist2 = StringUtil.sanitizeFileName(artist1);
        
        Iterator iterator = dirFiles.iterator();
        
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (!this.processedPaths.containsKey(dirPath + "/" + name)) {
                String lowerName = name.toLowerCase();
                if (lowerName.contains(album1) || lowerName.contains(album2)) {
                    if (lowerName.contains(artist1) || lowerName.contains(artist2)) {
                        String path = dirPath + "/" + name;
                        if (isBitmapAcceptable(path)) {
                            this.processedPaths.put(dirPath + "/" + name, true);
                            return dirPath + "/" + name;
                        }
                    }
                }
            }
        }
        
        iterator = dirFiles.iterator();
        
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (!this.processedPaths.containsKey(dirPath + "/" + name)) {
                String lowerName = name.toLowerCase();
                if (lowerName.contains(album1) || lowerName.contains(album2)) {
                    String path = dirPath + "/" + name;
                    if (isBitmapAcceptable(path)) {
                        this.processedPaths.put(dirPath + "/" + name, true);
                        return dirPath + "/" + name;
                    }
                }
            }
        }
        
        iterator = dirFiles.iterator();
        
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (!this.processedPaths.containsKey(dirPath + "/" + name)) {
                String lowerName = name.toLowerCase();
                // This level matches loosely, for example "heart.mp3", but the bitmap check then
                // rejects anything that is not a decodable image.
                if (lowerName.contains("art")) {
                    String path = dirPath + "/" + name;
                    if (isBitmapAcceptable(path)) {
                        this.processedPaths.put(dirPath + "/" + name, true);
                        return dirPath + "/" + name;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Case-sensitive key made of the artist, " - ", then the album, for example ("Band", "Blue")
     * gives "Band - Blue".
     */
    private static String albumKey(String artistName, String albumName) {
        return artistName + " - " + albumName;
    }
}
