/*
 * Runs at most one scan per call chain on a dedicated thread named "Scanner". startScanFrom first
 * interrupts and joins any earlier scan thread, then stores the database and mode and hands the
 * whitelist, mode and path to a ScanTask. The public collect helpers, scanContent, resetPhase and
 * clearReferences work on the fields stored here. Progress goes into the static, volatile
 * ScannerStatus, which other threads read without locking. A separate flag-and-lock handshake lets
 * a caller block until a requested scan is under way. notifyFinished drains the listener list, so
 * each listener hears about exactly one finished scan.
 */
package com.callevex.ptm.library.scanner;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import unnamed.FileTypeRegistry;
import unnamed.LibraryAccess;
import unnamed.LibraryCore;
import unnamed.MediaFileCollector;
import unnamed.MusicScanner;
import unnamed.PlaylistScanner;
import unnamed.ScanCompletionTask;
import unnamed.ScanListener;
import unnamed.ScanTask;

/**
 * The library scanner: one scan at a time runs a ScanTask on its own thread, which collects the
 * files, reads the audio files into the library (MusicScanner), imports the playlist files
 * (PlaylistScanner) and then tells the listeners on the main thread.
 */
public final class Scanner {

    /** What a running scan is doing, and how far it has got. */
    public static final class ScannerStatus {
        public enum STATE { IDLE, COLLECTING_FILES, SCANNING_AUDIO_CONTENT, SEARCHING_FOR_COVER_ARTS, INSERTING_TRACKS_TO_DB }

        /**
         * The status is volatile so that readers on other threads see each write from the scan
         * thread; the status starts IDLE.
         */
        public volatile STATE state = STATE.IDLE;
        /** Files found while collecting. */
        public volatile int fileCount;
        /** Audio files to read, and how many have been read. */
        public volatile int totalFiles;
        public volatile int processedFiles;
        /** Playlist files to import, and how many have been imported. */
        public volatile int total;
        public volatile int processed;
    }

    /**
     * One static status is shared by every scan. resetPhase zeroes its counters but never touches
     * state.
     */
    public static final ScannerStatus status = new ScannerStatus();
    /** Threads in waitForScanStart wait on this until a requested scan has started. */
    public static final Object lock = new Object();
    /**
     * Always written under lock; volatile lets it be read without the lock too.
     */
    public static volatile boolean scanPending = false;

    private static Scanner instance;

    /**
     * Volatile so isRunning on any thread sees the true that startScanFrom writes.
     */
    public volatile boolean running = false;
    private boolean fullScan;
    private LibraryCore database;
    private Thread thread;
    /**
     * Guarded by this object's monitor, which both addListener and notifyFinished take.
     */
    private final LinkedList<ScanListener> listeners = new LinkedList<ScanListener>();

    private Scanner() {
    }

    public static synchronized Scanner getInstance() {
        if (instance == null)
            instance = new Scanner();
        return instance;
    }

    /** Marks a scan as about to start, so that waitForScanStart blocks until it has. */
    public static void requestScan() {
        // This only raises the flag. Waiters wake up only once the flag is false again and lock
        // has been notified.
        synchronized (lock) {
            scanPending = true;
        }
    }

    public static void waitForScanStart() {
        synchronized (lock) {
            // The loop rechecks the flag after each wakeup, so a spurious wakeup does not end the
            // wait; when no scan is pending the method returns at once.
            while (scanPending) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the method returns early, so the caller
                    // may go on before the scan has started and should check its interrupt status.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFullScan() {
        return fullScan;
    }

    /** The listener is told once, when the running or next scan finishes. */
    public synchronized void addListener(ScanListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** Scans the files under path; a full scan takes the media store's files instead. */
    public void startScan(LibraryCore db, String path, boolean fullScan) {
        startScanFrom(db, path, fullScan, null);
    }

    /** Scans only the files under the whitelisted paths when whitelist is not null. */
    public void startScanFrom(LibraryCore db, String path, boolean fullScan, LinkedList<String> whitelist) {
        // Runs before the lock is taken, so the previous scan thread has ended, or the join was
        // interrupted, before database, fullScan and thread are overwritten.
        forceFinish();
        synchronized (this) {
            this.database = db;
            this.fullScan = fullScan;
            running = true;
            thread = new Thread(new ScanTask(this, whitelist, fullScan, path), "Scanner");
            thread.start();
        }
    }

    /** Stops a running scan and waits for its thread to end. */
    public void forceFinish() {
        // The field is copied to a local because clearReferences may null it meanwhile. The
        // currentThread check stops the scan thread from joining itself, which would block
        // forever. The untimed join waits until ScanTask reacts to the interrupt and exits.
        Thread running = thread;
        if (running != null && running != Thread.currentThread() && running.isAlive()) {
            running.interrupt();
            try {
                running.join();
            } catch (InterruptedException e) {
                // If the caller is interrupted while waiting, it stops waiting and keeps its
                // interrupt flag, and the old scan may still be running.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Tells the program the library changed, and hands each waiting listener the finished scanner on the main thread. */
    public void notifyFinished() {
        // The database-refresh broadcast goes out before any listener is scheduled.
        LibraryAccess.getDatabase().getContext().sendBroadcast(new Intent("com.belmenix.n7player.REFRESH_DB_INTENT"));
        LinkedList<ScanListener> waiting;
        synchronized (this) {
            // Copying and clearing under the monitor means a listener added while notification
            // runs waits for the next scan, and each listener is called once per registration.
            waiting = new LinkedList<ScanListener>(listeners);
            listeners.clear();
        }
        // Each completion is posted to the main looper, so listeners run on the UI thread after
        // this method has returned.
        Handler main = new Handler(Looper.getMainLooper());
        for (ScanListener listener : waiting)
            main.post(new ScanCompletionTask(this, listener, this));
    }

    public List collectFromWhitelist(LinkedList paths) {
        List files = new LinkedList();
        FileTypeRegistry.getInstance();
        // Each whitelist entry is either a directory, walked by MediaFileCollector, or a single
        // file that is kept only when its extension is known; a path that exists as neither is
        // skipped.
        for (Object path : paths) {
            File file = new File((String) path);
            if (file.isDirectory()) {
                MediaFileCollector.collectAudioFiles(file, files);
            } else if (file.isFile() && FileTypeRegistry.isKnownExtension(file.getName())) {
                files.add(file);
                // The count here covers only the single files added directly in this loop.
                status.fileCount++;
            }
        }
        return files;
    }

    /** The audio files that the system's media store knows, and its images for the cover search. */
    public List collectFromMediaStore() {
        List files = new LinkedList();
        // Audio rows are limited to those whose IS_MUSIC is non-zero. The image query has no
        // selection, so every external image path is included for the cover search.
        collectFromMediaStore(files, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.IS_MUSIC + " != 0");
        collectFromMediaStore(files, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        return files;
    }

    private void collectFromMediaStore(List files, Uri table, String selection) {
        Cursor cursor = null;
        try {
            // Only the DATA column, the file path, is read. A null cursor, returned when the
            // provider cannot answer, skips the loop.
            cursor = database.getContext().getContentResolver().query(table, new String[] { MediaStore.MediaColumns.DATA }, selection, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or whose file no longer exists are skipped.
                if (path != null && new File(path).isFile()) {
                    files.add(new File(path));
                    status.fileCount++;
                }
            }
        } finally {
            // The finally block closes the cursor even if a query or a read throws.
            if (cursor != null)
                cursor.close();
        }
    }

    public List collectFromPath(String path) {
        List files = new LinkedList();
        FileTypeRegistry.getInstance();
        MediaFileCollector.collectAudioFiles(new File(path), files);
        return files;
    }

    /**
     * Reads the collected audio files into the library, then imports the playlist files. Images
     * go along to the cover search.
     */
    public static void scanContent(Scanner scanner, List files, boolean fullScan) {
        FileTypeRegistry.getInstance();
        List audio = new LinkedList();
        List playlists = new LinkedList();
        for (Object o : files) {
            File file = (File) o;
            // Files are sorted by extension type: type 1 goes to the audio list, type 2 to the
            // playlist list, and any other type, such as images, goes to neither list.
            int type = FileTypeRegistry.getExtensionType(file.getName());
            if (type == 1)
                audio.add(file);
            else if (type == 2)
                playlists.add(file);
        }
        // MusicScanner gets the audio subset and also the full collected list, images included.
        new MusicScanner(scanner.database, audio, files, false).scanAll();
        // isInterrupted leaves the flag set. A forceFinish during the audio pass therefore skips
        // the playlist import.
        if (!Thread.currentThread().isInterrupted())
            new PlaylistScanner(scanner.database, playlists).scan();
    }

    public static void clearReferences(Scanner scanner) {
        // Dropping the references lets a finished scanner release the database. It also makes a
        // later forceFinish return at once.
        scanner.database = null;
        scanner.thread = null;
    }

    public static void resetPhase(Scanner scanner) {
        // Zeroes all five counters of the shared status and leaves state as it is.
        status.fileCount = 0;
        status.totalFiles = 0;
        status.processedFiles = 0;
        status.total = 0;
        status.processed = 0;
    }
}
