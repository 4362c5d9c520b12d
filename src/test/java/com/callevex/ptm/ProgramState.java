/*
 * Resets the program's static state between tests and prepares the device as a phone would have
 * it. freshStart first stops the request manager. It then clears or resets static fields, by
 * reflection where they are private, deletes the saved queue file, and nulls the field named
 * instance on each listed class. Only after that does it fetch the application, give the telephony
 * service a device id and put the media store in place, and it returns the application for the
 * test to use.
 */
package com.callevex.ptm;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.callevex.ptm.help.ActivityHelp;
import com.callevex.ptm.library.ptminterface.ProductDownloader;
import com.callevex.ptm.ptm.activites.AccountInfoActivity;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlbumArtDownloader;
import unnamed.AlbumArtManager;
import unnamed.ArtistManager;
import unnamed.ArtistRecommendationDownloader;
import unnamed.ArtistSchema;
import unnamed.AudioController;
import unnamed.BitmapCache;
import unnamed.CurrentFragmentTracker;
import unnamed.DialogFactory;
import unnamed.EffectsController;
import unnamed.ExtraAlbumDownloader;
import unnamed.LibraryAccess;
import unnamed.MusicQueueProvider;
import unnamed.PlaylistManager;
import unnamed.PtmAccountHelper;
import unnamed.RequestManager;
import unnamed.SamplePlayer;
import unnamed.ToastHelper;

/**
 * Each test runs as a fresh install of the program: the library store that an earlier test opened
 * in this JVM, the queue file it saved, the audio effects it found, its queue, play history,
 * main-screen filter, album-art listeners, store downloaders and account, network requests,
 * bitmap cache, shown toast and help page state are dropped, and the device has a phone id and a
 * media store (empty until a test's music is scanned) as a real phone does.
 */
public final class ProgramState {
    private ProgramState() {
    }

    public static Application freshStart() {
        RequestManager.getInstance().shutdown();
        ReflectionHelpers.setStaticField(LibraryAccess.class, "store", null);
        // The path is built from the static musicDir, read by reflection; delete just returns
        // false when the file isn't there.
        new File((String) ReflectionHelpers.getStaticField(AudioController.class, "musicDir"), "queue.bin").delete();
        EffectsController.enabled = true;
        ToastHelper.toast = null;
        ReflectionHelpers.setStaticField(DialogFactory.class, "subscriptionDialogShown", false);
        AccountInfoActivity.cachedResult = null;
        ActivityHelp.waitingForScanner = false;
        // Set back to ArtistSchema so every test starts from the same main-screen filter.
        ReflectionHelpers.setStaticField(CurrentFragmentTracker.class, "filterClass", ArtistSchema.class);
        // Each listed class must declare a static field named instance; ReflectionHelpers throws
        // otherwise, so renaming that field in any of them fails every test at this step.
        for (Class<?> singleton : new Class<?>[] { EffectsController.class, MusicQueueProvider.class, PlaylistManager.class,
                ExtraAlbumDownloader.class, ArtistRecommendationDownloader.class, SamplePlayer.class, AlbumArtDownloader.class,
                AlbumArtManager.class, ArtistManager.class, BitmapCache.class, ProductDownloader.class, PtmAccountHelper.class })
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        // "phone" is the value of Context.TELEPHONY_SERVICE; through the shadow, the telephony
        // manager then reports this fixed id for the rest of the test.
        Shadows.shadowOf((TelephonyManager) app.getSystemService("phone")).setDeviceId("356938035643809");
        // Called for its side effect: the media store is registered even when the test adds no
        // music, so the program's queries get an empty cursor.
        PhoneMediaStore.get();
        return app;
    }
}
