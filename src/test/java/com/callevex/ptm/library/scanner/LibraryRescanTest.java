/*
 * Scans a temporary music folder into the library database and checks what appears there. The
 * fixture holds two tagged WAV files, a third one under a folder marked with .nomedia, and an m3u
 * playlist. The first test scans, checks tracks, artists, albums and the playlist, then deletes
 * one file, retags the other and scans again to see the library follow. A separate test checks how
 * FileTypeRegistry classifies file extensions.
 */
package com.callevex.ptm.library.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FileTypeRegistry;
import unnamed.LibraryAccess;

import com.callevex.ptm.ProgramState;
import com.callevex.ptm.TestMusic;
import unnamed.LibraryDatabase;
import unnamed.Playlist;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class LibraryRescanTest {
    private File music;
    private LibraryDatabase db;

    @Before
    public void setUp() throws IOException {
        // A new temporary folder for each test, so earlier scans leave nothing behind.
        music = Files.createTempDirectory("music").toFile();
        LibraryAccess.openDatabase(ProgramState.freshStart());
        db = LibraryAccess.getDatabase();
        // Removes local rows, so only this test's scan fills the library.
        db.clearNonRemoteData();
    }

    @Test
    public void rescanFillsTheLibraryThenFollowsDeletedAndRetaggedFiles() throws Exception {
        File album = new File(music, "Artist A/Album X");
        File one = TestMusic.wav(album, "01.wav");
        File two = TestMusic.wav(album, "02.wav");
        TestMusic.tag(one, "Artist A", "Album X", "First", "Rock", 1, 2001);
        TestMusic.tag(two, "Artist A", "Album X", "Second", "Rock", 2, 2001);
        File hidden = new File(music, "hidden");
        TestMusic.tag(TestMusic.wav(hidden, "03.wav"), "Artist B", "Album Y", "Hidden", "Jazz", 1, 1999);
        // The .nomedia file makes the scan skip this folder, which is why Artist B is asserted
        // absent.
        new File(hidden, ".nomedia").createNewFile();
        try (FileWriter m3u = new FileWriter(new File(music, "mix.m3u"))) {
            // The playlist lists the tracks in reverse, but only membership is asserted below, not
            // order.
            m3u.write("#EXTM3U\n" + two.getPath() + "\n" + one.getPath() + "\n");
        }

        TestMusic.scan(db, music);

        TreeMap<String, Track> tracks = TestMusic.tracks(db);
        assertEquals("[First, Second]", tracks.keySet().toString());
        Track first = tracks.get("First");
        // Paths are compared in canonical form, because the temporary folder's path may differ
        // from the path that was given.
        assertEquals(one.getCanonicalPath(), first.path);
        assertEquals(1, first.number);
        assertEquals(2001, first.year);
        assertEquals(2000, first.duration);
        assertEquals("Album X", first.album.name);
        assertEquals("Artist A", first.album.artist.name);
        assertEquals("Rock", first.genre.name);
        assertEquals(1, db.getLocalArtistIds().size());
        assertEquals(1, db.getLocalAlbumIds().size());
        // Checks that the skipped folder added no artist to the database.
        assertNull(db.getArtistIdByName("Artist B"));

        Playlist mix = db.getPlaylistByPath(new File(music, "mix.m3u").getCanonicalPath());
        assertEquals("mix", mix.name);
        LinkedList<Long> order = db.getPlaylistTrackIds(mix.id, null);
        assertEquals(2, order.size());
        assertTrue(order.contains(tracks.get("Second").trackId));
        assertTrue(order.contains(first.trackId));

        assertTrue(one.delete());
        TestMusic.tag(two, "Artist A", "Album X", "Second (live)", "Rock", 2, 2002);
        // Moves the modification time forward, so the rescan can tell the retagged file from the
        // one it already holds.
        two.setLastModified(two.lastModified() + 5000);

        TestMusic.scan(db, music);

        tracks = TestMusic.tracks(db);
        // The deleted file's track is gone, and the retagged one appears under its new title.
        assertEquals("[Second (live)]", tracks.keySet().toString());
        assertEquals(2002, tracks.get("Second (live)").year);
    }

    @Test
    public void fileTypesComeFromTheirExtension() {
        // Creates the registry before the static lookups below are used.
        FileTypeRegistry.getInstance();
        // Extensions match regardless of case, as "MP3" and "JPG" show.
        assertEquals(1, FileTypeRegistry.getExtensionType("Song.MP3"));
        assertEquals(1, FileTypeRegistry.getExtensionType("a.flac"));
        assertEquals(2, FileTypeRegistry.getExtensionType("list.m3u8"));
        assertEquals(3, FileTypeRegistry.getExtensionType("cover.JPG"));
        assertEquals(-1, FileTypeRegistry.getExtensionType("notes.txt"));
        // A name that is only a dot-prefix has no known extension, and neither has a name ending
        // in a dot.
        assertFalse(FileTypeRegistry.isKnownExtension(".nomedia"));
        assertFalse(FileTypeRegistry.isKnownExtension("mp3."));
    }
}
