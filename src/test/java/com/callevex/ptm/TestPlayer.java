/*
 * Sets up a fresh program with a scanned library and a bound playback service for player tests.
 * The main constructor resets state, opens the library, writes and scans tagged files, tells
 * Robolectric's MediaPlayer how long each file plays, and then starts the service; start can be
 * called again to bring up a new service. settle and waitFor advance Robolectric's main looper in
 * 50 ms steps while giving background threads real time. playQueue and playing drive and read the
 * player by track title.
 */
package com.callevex.ptm;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.callevex.ptm.audio.AudioService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AudioController;
import unnamed.EndlessListAdapter;
import unnamed.LibraryAccess;
import unnamed.LibraryDatabase;
import unnamed.Track;

/**
 * A fresh install whose library the scanner filled with three tracks of one album (One, Two,
 * Three) or with the given albums, and the playback service as Android starts it: whoever binds
 * AudioService gets its player. Robolectric's MediaPlayer plays each file for the given length.
 */
public final class TestPlayer {
    public final Application app;
    public final TreeMap<String, Track> tracks;
    public ServiceController<AudioService> service;
    public AudioController player;

    public TestPlayer(int trackMillis) throws Exception {
        // Each call gets its own temporary music folder, so tests don't see each other's files.
        this(trackMillis, Files.createTempDirectory("music").toFile(), new String[] { "Artist", "Album", "One", "Two", "Three" });
    }

    /** The library of the given folder, filled with albums given as artist, album, then the titles. */
    public TestPlayer(int trackMillis, File music, String[]... albums) throws Exception {
        app = ProgramState.freshStart();
        LibraryDatabase db = (LibraryDatabase) LibraryAccess.openDatabase(app);
        // Each album array holds the artist, the album, then the titles, and the title at index i
        // becomes track i - 1: in the default, One is track 1 and Three is track 3.
        for (String[] album : albums)
            for (int i = 2; i < album.length; i++)
                TestMusic.track(music, album[0], album[1], i - 1, album[i]);
        TestMusic.scan(db, music);
        tracks = TestMusic.tracks(db);
        for (Track track : tracks.values())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.path), new ShadowMediaPlayer.MediaInfo(trackMillis, 0));
        start();
    }

    /** Starts the service (again) and hands its player to whoever binds it. */
    public AudioController start() {
        // create runs only the service's onCreate; the service is not bound through the system
        // here.
        service = Robolectric.buildService(AudioService.class).create();
        // The binder the service returns is the player itself, hence the cast.
        player = (AudioController) service.get().onBind(new Intent(app, AudioService.class));
        // From here on, binding AudioService in the app hands out this player, so activities get
        // the same object the test holds.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), player);
        settle(100);
        return player;
    }

    /** Lets the player's handlers, the queue worker and Robolectric's player clock run. */
    public static void settle(long ms) {
        // Time moves in 50 ms steps: settle(100) runs two steps, and settle(120) runs three,
        // because the loop rounds up to a whole step.
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // A short real sleep on each step lets the queue worker and other background
                // threads catch up with the looper's advanced clock.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the program run until the condition holds; fails after the given time. */
    public static void waitFor(BooleanSupplier done, long limitMillis) {
        long end = System.currentTimeMillis() + limitMillis;
        while (!done.getAsBoolean()) {
            // The condition is tested before every step, so a condition that already holds returns
            // at once without advancing time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(50);
        }
    }

    /** A network list's state: 0 idle, 1 loading, 2 no more data, 3 error. */
    public static int loadState(EndlessListAdapter adapter) {
        try {
            // The field is private, so it is read by reflection; renaming it makes this throw
            // AssertionError.
            Field state = EndlessListAdapter.class.getDeclaredField("loadState");
            state.setAccessible(true);
            return (Integer) state.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void playQueue(String... titles) {
        LinkedList<Long> ids = new LinkedList<Long>();
        for (String title : titles)
            ids.add(tracks.get(title).trackId);
        // Playback starts at index 0, the first title given.
        assertTrue(player.changePlaylist(ids, 0));
        player.startPlayback();
        settle(100);
    }

    public String playing() {
        // Looks the player's current id up in the library, so it names the track the player
        // reports rather than a queue position.
        return LibraryAccess.getTrack(player.getCurrentTrackId()).name;
    }
}
