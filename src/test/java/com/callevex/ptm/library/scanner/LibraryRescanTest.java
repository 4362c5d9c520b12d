package com.callevex.ptm.library.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belmenix.taglibbinding.FileRef;
import com.belmenix.taglibbinding.Tag;
import com.belmenix.taglibbinding.TagKey;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.FileTypeRegistry;
import unnamed.LibraryAccess;

import com.callevex.ptm.ProgramState;
import unnamed.LibraryDatabase;
import unnamed.Playlist;
import unnamed.ScanListener;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class LibraryRescanTest {
    private File music;
    private LibraryDatabase db;

    /** Writes a two-second mono 8 kHz WAV file of silence. */
    private static File wav(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        int samples = 16000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            out.write(new byte[samples * 2]);
        }
        return file;
    }

    /** Writes the tags through the program's own TagLib binding. */
    private static void tag(File file, String artist, String album, String title, String genre, int track, int year) {
        FileRef ref = new FileRef(file.getPath());
        Tag tag = ref.getTag();
        tag.setField(TagKey.ARTIST, artist);
        tag.setField(TagKey.ALBUM, album);
        tag.setField(TagKey.TITLE, title);
        tag.setField(TagKey.GENRE, genre);
        tag.setField(TagKey.TRACK, track);
        tag.setField(TagKey.YEAR, year);
        assertTrue(ref.save());
        ref.release();
    }

    /** A full scan as MediaScanTask starts it, waited for until its listener is told. */
    private void scan() throws InterruptedException {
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
        for (int i = 0; i < 600 && !told[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("scan finished", told[0]);
        assertFalse(scanner.isRunning());
    }

    /** Local tracks by title. */
    private TreeMap<String, Track> tracks() {
        TreeMap<String, Track> byName = new TreeMap<String, Track>();
        for (Long id : db.getLocalTrackIds())
            byName.put(db.getTrack(id).name, db.getTrack(id));
        return byName;
    }

    @Before
    public void setUp() throws IOException {
        music = Files.createTempDirectory("music").toFile();
        LibraryAccess.openDatabase(ProgramState.freshStart());
        db = LibraryAccess.getDatabase();
        db.clearNonRemoteData();
    }

    @Test
    public void rescanFillsTheLibraryThenFollowsDeletedAndRetaggedFiles() throws Exception {
        File album = new File(music, "Artist A/Album X");
        File one = wav(album, "01.wav");
        File two = wav(album, "02.wav");
        tag(one, "Artist A", "Album X", "First", "Rock", 1, 2001);
        tag(two, "Artist A", "Album X", "Second", "Rock", 2, 2001);
        File hidden = new File(music, "hidden");
        tag(wav(hidden, "03.wav"), "Artist B", "Album Y", "Hidden", "Jazz", 1, 1999);
        new File(hidden, ".nomedia").createNewFile();
        try (FileWriter m3u = new FileWriter(new File(music, "mix.m3u"))) {
            m3u.write("#EXTM3U\n" + two.getPath() + "\n" + one.getPath() + "\n");
        }

        scan();

        TreeMap<String, Track> tracks = tracks();
        assertEquals("[First, Second]", tracks.keySet().toString());
        Track first = tracks.get("First");
        assertEquals(one.getCanonicalPath(), first.path);
        assertEquals(1, first.number);
        assertEquals(2001, first.year);
        assertEquals(2000, first.duration);
        assertEquals("Album X", first.album.name);
        assertEquals("Artist A", first.album.artist.name);
        assertEquals("Rock", first.genre.name);
        assertEquals(1, db.getLocalArtistIds().size());
        assertEquals(1, db.getLocalAlbumIds().size());
        assertNull(db.getArtistIdByName("Artist B"));

        Playlist mix = db.getPlaylistByPath(new File(music, "mix.m3u").getCanonicalPath());
        assertEquals("mix", mix.name);
        LinkedList<Long> order = db.getPlaylistTrackIds(mix.id, null);
        assertEquals(2, order.size());
        assertTrue(order.contains(tracks.get("Second").trackId));
        assertTrue(order.contains(first.trackId));

        assertTrue(one.delete());
        tag(two, "Artist A", "Album X", "Second (live)", "Rock", 2, 2002);
        two.setLastModified(two.lastModified() + 5000);

        scan();

        tracks = tracks();
        assertEquals("[Second (live)]", tracks.keySet().toString());
        assertEquals(2002, tracks.get("Second (live)").year);
    }

    @Test
    public void fileTypesComeFromTheirExtension() {
        FileTypeRegistry.getInstance();
        assertEquals(1, FileTypeRegistry.getExtensionType("Song.MP3"));
        assertEquals(1, FileTypeRegistry.getExtensionType("a.flac"));
        assertEquals(2, FileTypeRegistry.getExtensionType("list.m3u8"));
        assertEquals(3, FileTypeRegistry.getExtensionType("cover.JPG"));
        assertEquals(-1, FileTypeRegistry.getExtensionType("notes.txt"));
        assertFalse(FileTypeRegistry.isKnownExtension(".nomedia"));
        assertFalse(FileTypeRegistry.isKnownExtension("mp3."));
    }
}
