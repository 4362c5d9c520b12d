package com.callevex.ptm;

import android.app.Application;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.AlbumArtDownloader;
import unnamed.AlbumArtManager;
import unnamed.ArtistManager;
import unnamed.ArtistRecommendationDownloader;
import unnamed.ArtistSchema;
import unnamed.AudioController;
import unnamed.CurrentFragmentTracker;
import unnamed.EffectsController;
import unnamed.ExtraAlbumDownloader;
import unnamed.MusicQueueProvider;
import unnamed.PlaylistManager;
import unnamed.RequestManager;
import unnamed.SamplePlayer;
import unnamed.LibraryAccess;

/**
 * Each test runs as a fresh install of the program: the library store that an earlier test opened
 * in this JVM, the queue file it saved, the audio effects it found, its queue, play history,
 * main-screen filter, album-art listeners, store downloaders and network requests are dropped, and the device has a phone id as a real
 * phone does.
 */
public final class ProgramState {
    private ProgramState() {
    }

    public static Application freshStart() {
        try {
            RequestManager.getInstance().shutdown();
            Field store = LibraryAccess.class.getDeclaredField("store");
            store.setAccessible(true);
            store.set(null, null);
            Field musicDir = AudioController.class.getDeclaredField("musicDir");
            musicDir.setAccessible(true);
            new File((String) musicDir.get(null), "queue.bin").delete();
            Field effects = EffectsController.class.getDeclaredField("instance");
            effects.setAccessible(true);
            effects.set(null, null);
            EffectsController.enabled = true;
            Field filter = CurrentFragmentTracker.class.getDeclaredField("filterClass");
            filter.setAccessible(true);
            filter.set(null, ArtistSchema.class);
            for (Class<?> singleton : new Class<?>[] { MusicQueueProvider.class, PlaylistManager.class, ExtraAlbumDownloader.class,
                    ArtistRecommendationDownloader.class, SamplePlayer.class, AlbumArtDownloader.class, AlbumArtManager.class,
                    ArtistManager.class }) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) app.getSystemService("phone")).setDeviceId("356938035643809");
        return app;
    }
}
