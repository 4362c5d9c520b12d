/*
 * Runs UpdateManager.checkForUpdates against the StoreServer's update.xml and checks what it shows
 * for a newer, a required and no newer version, plus Main starting the check itself. phone() must
 * run first: it starts fresh, sets the versions the server announces, gives the package a signing
 * certificate and mounts external storage, which the check and the download both rely on. The
 * check and the download run off the main thread, so shownDialog() and waitStarted() poll with
 * short sleeps and looper idling.
 */
package com.callevex.ptm.admin;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.callevex.ptm.ProgramState;
import com.callevex.ptm.glscreen.Main;
import com.example.store.StoreServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.UpdateManager;

/**
 * The update check against the stand-in's update.xml, as the main screen runs it at start.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private StoreServer server;
    private Application app;

    /** A phone as the update check needs it: a signed package (UpdateUrlBuilder hashes the certificate) and a mounted SD card. */
    private void phone(int versionCode, int reqForVersionCode) throws Exception {
        app = ProgramState.freshStart();
        server = StoreServer.start();
        // The tests show the effect of the two arguments: (2, 0) gives the plain offer, (2, 1) and
        // (5, 1) give the required one, and (1, 0) shows nothing.
        server.setUpdate(versionCode, reqForVersionCode);
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The certificate file is read from the build directory and must exist before the tests
        // run; readAllBytes throws otherwise.
        info.signatures = new Signature[] { new Signature(Files.readAllBytes(new File("target/standin.cer").toPath())) };
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Tries up to 500 times, 10 ms apart, which is about five seconds. Unlike the crash test's
     * helper, it accepts any showing AlertDialog.
     */
    private static AlertDialog shownDialog() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing())
                return (AlertDialog) d;
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Keeps looping while nothing has started yet or, with untilFinishing, while the activity is
     * not finishing. Each round sleeps before idling so background work can post its callbacks.
     * After 500 rounds it returns whatever it found, possibly null.
     */
    private static Intent waitStarted(Activity a, boolean untilFinishing) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 500 && (started == null || (untilFinishing && !a.isFinishing())); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            if (started == null)
                started = Shadows.shadowOf(a).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aNewerVersionOffersTheDownload() throws Exception {
        phone(2, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().checkForUpdates(activity);
        AlertDialog offer = shownDialog();
        assertEquals("A new version is available. Download it now?", Shadows.shadowOf(offer).getMessage().toString());
        assertTrue(Shadows.shadowOf(offer).isCancelable());
        // The first request must be the update.xml query; only its prefix is fixed, so the rest of
        // the query is not compared.
        assertTrue(server.requests().get(0).startsWith("/android/ptm/update.xml?version=1.0&c1sn="));

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting starts the download, and the install intent is started only once the APK is
        // written, hence the wait.
        Intent install = waitStarted(activity, false);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "nplayer/update.apk");
        assertEquals(apk.getCanonicalPath(), install.getData().getPath());
        // The saved file must have exactly the length the server serves, so a truncated download
        // fails here.
        assertEquals(16044, apk.length());
        // The APK is fetched as the second request, after update.xml.
        assertEquals("/files/update.apk", server.requests().get(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCriticalUpdateCannotBeDismissed() throws Exception {
        phone(2, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().checkForUpdates(activity);
        AlertDialog critical = shownDialog();
        assertEquals("A required new version is available. Download it now to go on?", Shadows.shadowOf(critical).getMessage().toString());
        assertFalse(Shadows.shadowOf(critical).isCancelable());
        // Because the dialog is not cancelable, the back press must leave it showing.
        critical.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(critical.isShowing());
        // On a required update, the negative button closes the screen instead of just the dialog.
        critical.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("Cancel on a critical update closes the screen", activity.isFinishing());
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        phone(1, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().checkForUpdates(activity);
        // Waits up to a second for the check to reach the server, then 200 ms more for the reply
        // to be handled, so the no-dialog assertion is not made before an answer could arrive.
        for (int i = 0; i < 100 && server.requests().isEmpty(); i++) Thread.sleep(10);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Needs the proposed Main.onCreate call of checkForUpdates. */
    @Test
    public void mainChecksOnStart() throws Exception {
        phone(5, 1);
        // Main is started with ACTION_MAIN as on a launch; the required-version dialog showing
        // proves its onCreate ran the check.
        Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup();
        AlertDialog critical = shownDialog();
        assertEquals("A required new version is available. Download it now to go on?", Shadows.shadowOf(critical).getMessage().toString());
    }
}
