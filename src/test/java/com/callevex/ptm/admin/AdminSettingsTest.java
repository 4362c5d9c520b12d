/*
 * Drives the main settings screen under Robolectric, with each test starting from
 * ProgramState.freshStart and an opened library. One test taps each link row and checks that the
 * right screen starts and shows the expected number of preferences. The other starts a rescan from
 * settings and blocks the scanner's database access with an open transaction until the
 * wait-for-scanner help page is checked. It then releases the scanner and checks that the page
 * closes itself and the library holds the scanned tracks.
 */
package com.callevex.ptm.admin;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.TestMusic;
import com.callevex.ptm.glscreen.prefs.*;
import com.callevex.ptm.help.ActivityHelp;
import com.callevex.ptm.library.scanner.Scanner;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.LibraryAccess;
import unnamed.LibraryCore;
import unnamed.LibraryDatabase;

/**
 * The settings screen: its links to the other settings screens and a rescan that fills the library
 * behind the wait-for-scanner help page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminSettingsTest {
    /** A tap on a preference row, as the list does it. */
    public static void click(PreferenceActivity a, Preference p) {
        // The root adapter lists every row the screen shows, so a preference's position there is
        // the position a real tap reports.
        ListAdapter root = a.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < root.getCount(); i++)
            if (root.getItem(i) == p) {
                // The screen looks the row up by its position, so no views or id are passed.
                a.getPreferenceScreen().onItemClick(null, null, i, 0);
                return;
            }
        // A preference that isn't among the rows fails the test, with its key in the message.
        throw new AssertionError("not on the screen: " + p.getKey());
    }

    /** ToastHelper reuses one Toast and swaps its view: the text is in the view. */
    static String toast() {
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText());
    }

    private void eachLinkOpensItsScreen(boolean paid) throws Exception {
        Application app = ProgramState.freshStart();
        LibraryAccess.openDatabase(app);
        // commit writes synchronously, so the screen built next sees the flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("paid_version_flag", paid).commit();
        ActivityPreferencesMain prefs = Robolectric.buildActivity(ActivityPreferencesMain.class).setup().get();
        // Each row holds the preference key (a literal or a string resource), the screen the tap
        // must start, and how many top-level preferences that screen holds.
        Object[][] links = {
            { "pref_headset_btn", ActivityPreferencesHeadset.class, 5 },
            { app.getString(R.string.pref_lockscreen_btn), ActivityPreferencesLockScreen.class, 4 },
            { app.getString(R.string.pref_main_scrobbler_btn), ActivityPreferencesScrobbler.class, 2 },
            { app.getString(R.string.pref_filebrowser_btn), ActivityPreferencesFileBrowser.class, 4 },
            { "pref_advanced", ActivityPreferencesAdvanced.class, 1 },
            { app.getString(R.string.pref_main_about_btn), ActivityPreferencesAbout.class, 2 },
        };
        for (Object[] link : links) {
            click(prefs, prefs.findPreference((String) link[0]));
            // Takes and removes the intent the tap started, so each round sees only its own.
            Intent started = Shadows.shadowOf(prefs).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            // Built from the started intent, so the screen gets any extras the link put into it.
            PreferenceActivity screen = (PreferenceActivity) Robolectric
                    .buildActivity(((Class<?>) link[1]).asSubclass(Activity.class), started).setup().get();
            // getPreferenceCount counts only the screen's direct children, not the preferences
            // inside categories.
            assertEquals(link[2], screen.getPreferenceScreen().getPreferenceCount());
        }
    }

    @Test
    public void freeSettingsLinks() throws Exception {
        // Runs the link checks with the paid flag off.
        eachLinkOpensItsScreen(false);
    }

    @Test
    public void aRescanFromSettingsFillsTheLibraryBehindTheWaitPage() throws Exception {
        Application app = ProgramState.freshStart();
        LibraryDatabase db = (LibraryDatabase) LibraryAccess.openDatabase(app);
        // Without the folder filter MediaScanTask scans "/mnt" (the host's); with it, external storage.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        TestMusic.track(music, "Artist", "Album", 1, "One");
        TestMusic.track(music, "Artist", "Album", 2, "Two");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.filebrowser_pref_enablefilter), true).commit();

        ActivityPreferencesMain prefs = Robolectric.buildActivity(ActivityPreferencesMain.class).setup().get();
        // The toast is shown during the tap itself, since it is checked straight after.
        click(prefs, prefs.findPreference(app.getString(R.string.filebrowser_pref_initiate_scan)));
        assertEquals("Starting a library scan", toast());

        // Hold the scanner at its first database access until the help screen is up.
        for (int i = 0; i < 400 && Scanner.status.state == Scanner.ScannerStatus.STATE.IDLE; i++)
            Thread.sleep(5);
        // The loop above waits up to 2 seconds (400 times 5 ms) for the scanner to leave IDLE. The
        // library's private SQLiteDatabase is then fetched by reflection so that the test can open
        // its own transaction on it.
        Field field = LibraryCore.class.getDeclaredField("db");
        field.setAccessible(true);
        SQLiteDatabase sql = (SQLiteDatabase) field.get(db);
        // While this transaction is open, the scanner thread's database calls wait on it, so the
        // scan stays running while the help page is checked.
        sql.beginTransaction();
        ActivityHelp help;
        Button next;
        try {
            Intent started = null;
            // Polls up to 400 times at 10 ms, about 4 seconds, for the activity the settings
            // screen starts once the scan is under way.
            for (int i = 0; i < 400 && started == null; i++) {
                Thread.sleep(10);
                started = Shadows.shadowOf(prefs).getNextStartedActivity();
            }
            assertEquals(ActivityHelp.class.getName(), started.getComponent().getClassName());
            // This extra tells the help screen to open on its wait-for-scanner page.
            assertEquals(ActivityHelp.EXTRA_WAIT_FOR_SCANNER, started.getStringExtra(ActivityHelp.EXTRA_START_PAGE));
            assertTrue(Scanner.getInstance().isRunning());
            help = Robolectric.buildActivity(ActivityHelp.class, started).setup().get();
            next = (Button) help.findViewById(R.id.help_next);
            // With nine pages, current page 8 is the last one, the wait page.
            assertEquals(9, ActivityHelp.getPagerAdapter(help).getCount());
            assertEquals(8, help.getCurrentPage());
            // While the scan runs, the next button shows the wait text and stays disabled.
            assertEquals("Please wait", next.getText().toString());
            assertFalse(next.isEnabled());
        } finally {
            // Ended in finally so the scanner is released even when an assertion above fails.
            // Without setTransactionSuccessful the transaction rolls back, which drops nothing,
            // since the test wrote nothing in it.
            sql.endTransaction();
        }
        // Waits up to 600 times 20 ms, about 12 seconds, idling the main looper each round so that
        // the scan's end can close the page.
        for (int i = 0; i < 600 && !help.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the wait page closes when the scan ends", help.isFinishing());
        assertTrue(next.isEnabled());
        // TestMusic.tracks returns the names sorted, so this check doesn't depend on scan order.
        assertEquals("[One, Two]", TestMusic.tracks(db).keySet().toString());
    }
}
