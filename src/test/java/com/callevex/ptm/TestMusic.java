/*
 * Builds test audio files and gets them into the library the way the program does. wav writes a
 * silent file, tag sets its fields through the binding, and track combines the two in an
 * artist/album folder layout. scan then registers the folder with the phone's media store, runs
 * the scanner over it and waits for the scan to finish. After that, tracks reads back what the
 * database holds.
 */
package com.callevex.ptm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmenix.taglibbinding.FileRef;
import com.belmenix.taglibbinding.Tag;
import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.library.scanner.Scanner;
import com.example.store.StoreServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TreeMap;

import org.robolectric.shadows.ShadowLooper;

import unnamed.LibraryDatabase;
import unnamed.ScanListener;
import unnamed.Track;

/**
 * Audio files made by a test, tagged through the program's own TagLib binding, and the scan that
 * puts them into the library.
 */
public final class TestMusic {
    private TestMusic() {
    }

    /** Writes a two-second mono 8 kHz WAV file of silence. */
    public static File wav(File dir, String name) throws IOException {
        // Makes any missing parent folders; Files.write overwrites an existing file of the same
        // name.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), StoreServer.wav(2));
        return file;
    }

    public static void tag(File file, String artist, String album, String title, String genre, int track, int year) {
        FileRef ref = new FileRef(file.getPath());
        Tag tag = ref.getTag();
        tag.setField(TagKey.ARTIST, artist);
        tag.setField(TagKey.ALBUM, album);
        tag.setField(TagKey.TITLE, title);
        tag.setField(TagKey.GENRE, genre);
        tag.setField(TagKey.TRACK, track);
        tag.setField(TagKey.YEAR, year);
        // save returns false when the tags could not be written; asserting on it stops the test
        // before a scan reads untagged files.
        assertTrue(ref.save());
        ref.release();
    }

    /** A tagged track of a one-artist album, numbered from 1. */
    public static File track(File music, String artist, String album, int number, String title) throws IOException {
        // Number 3 of Artist's Album lands at music/Artist/Album/03.wav; every track gets the
        // genre Rock and the year 2001.
        File file = wav(new File(music, artist + "/" + album), String.format("%02d.wav", number));
        tag(file, artist, album, title, "Rock", number, 2001);
        return file;
    }

    /**
     * A full scan as MediaScanTask starts it, waited for until its listener is told. The phone's
     * media store lists the files too, so the scan at the main screen's start keeps them.
     */
    public static void scan(LibraryDatabase db, File music) throws InterruptedException {
        PhoneMediaStore.add(music);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but still needs to set a flag.
        final boolean[] told = { false };
        Scanner scanner = Scanner.getInstance();
        Scanner.requestScan();
        scanner.startScan(db, music.getPath(), false);
        scanner.addListener(new ScanListener() {
            @Override
            public void onScanFinished(Scanner s) {
                told[0] = true;
            }
        });
        // Polls up to 600 times at 50 ms, about 30 seconds, and idles the main looper each round
        // so that anything the scan posts to the main thread runs.
        for (int i = 0; i < 600 && !told[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Fails when the limit passes without the listener firing; isRunning then confirms that
        // the scanner has stopped.
        assertTrue("scan finished", told[0]);
        assertFalse(scanner.isRunning());
    }

    /** Local tracks by title. */
    public static TreeMap<String, Track> tracks(LibraryDatabase db) {
        TreeMap<String, Track> byName = new TreeMap<String, Track>();
        // Keyed by track name, so titles come out sorted, and of two tracks with the same name
        // only the later one is kept.
        for (Long id : db.getLocalTrackIds())
            byName.put(db.getTrack(id).name, db.getTrack(id));
        return byName;
    }
}
