/*
 * Runs the program end to end under Robolectric, from the licence screen the launcher resolves to
 * the main activity it starts. Libraries and players are prepared by TestPlayer and the scanner.
 * acceptAndOpenMain is the common entry: it accepts the licence, builds Main from the intent that
 * screen started, lays it out and consumes the first-run help intent. Tests then act as a user
 * would, tapping or long-pressing album planes at points computed from the camera and clicking
 * buttons and menu items. Before each check, waitFor or TestPlayer.settle lets the engine, service
 * and scanner catch up.
 */
package com.callevex.ptm.glscreen;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.ptm.PhoneMediaStore;
import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.TestMusic;
import com.callevex.ptm.TestPlayer;
import com.callevex.ptm.admin.AdminSettingsTest;
import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.help.ActivityHelp;
import com.callevex.ptm.library.scanner.Scanner;
import com.callevex.ptm.license.ActivityPTMLicense;
import com.callevex.ptm.ptm.activites.AccountInfoActivity;
import com.callevex.ptm.ptm.activites.ActivityManageProductDownloadList;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.FilterManager;
import unnamed.IrregularPlane;
import unnamed.LibraryAccess;
import unnamed.PlaneCard;
import unnamed.PlaneItem;
import unnamed.PlaneView;
import unnamed.PtmLicenseHelper;
import unnamed.Scene;
import unnamed.SceneState2;
import unnamed.TextLabel;

/**
 * The program's start as the launcher runs it: the licence gate, then the main screen's album
 * wall built from a library the scanner filled, its taps, transport buttons, menu and context menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by each test that needs a library and player; tests of an empty library leave it null,
     * and helpers that read test.app need it set.
     */
    private TestPlayer test;
    private Main main;
    /**
     * Kept so a test can pause and resume Main as the system would.
     */
    private ActivityController<Main> mainController;
    /**
     * The help intent that Main starts on first run, stored so a test can build that help screen
     * later.
     */
    private Intent firstRunHelp;

    /**
     * Asks the package manager which activity in this package answers MAIN with the LAUNCHER
     * category, so the start follows the manifest; if nothing matches, info is null and the test
     * fails with an exception here.
     */
    private static Intent launcherIntent() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return launch;
    }

    /** ActivityPTMLicense as the launcher starts it, accepted; Main built from the intent it started. */
    private Main acceptAndOpenMain() {
        // Built from the launcher intent, so this also checks that the launcher entry point is the
        // licence screen.
        ActivityPTMLicense license = Robolectric.buildActivity(ActivityPTMLicense.class, launcherIntent()).setup().get();
        assertEquals(View.VISIBLE, license.findViewById(R.id.ptm_license_main).getVisibility());
        license.findViewById(R.id.licenseAgree).performClick();
        assertTrue(license.isFinishing());
        assertTrue(PtmLicenseHelper.isLicenseAccepted(license));
        // getNextStartedActivity removes the intent it returns, so later calls see only activities
        // started after this one.
        Intent started = Shadows.shadowOf(license).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        // Main is built from the very intent the licence screen started, carrying its MAIN action.
        mainController = Robolectric.buildActivity(Main.class, started).setup();
        Main m = mainController.get();
        View root = m.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The settle lets the engine, texture thread and service binding run before the help
        // intent is read.
        TestPlayer.settle(300);
        // First run: the texture thread opens the help screen once.
        firstRunHelp = Shadows.shadowOf(m).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), firstRunHelp.getComponent().getClassName());
        return m;
    }

    @Test
    public void rejectingTheLicenceFinishesWithoutMain() {
        // Resets state so no earlier acceptance carries over; reject must then finish the screen
        // without starting anything or recording acceptance.
        ProgramState.freshStart();
        ActivityPTMLicense license = Robolectric.buildActivity(ActivityPTMLicense.class, launcherIntent()).setup().get();
        license.findViewById(R.id.licenseReject).performClick();
        assertTrue(license.isFinishing());
        assertNull(Shadows.shadowOf(license).getNextStartedActivity());
        assertFalse(PtmLicenseHelper.isLicenseAccepted(license));
    }

    @Test
    public void mainBuildsItsAlbumPlanesFromTheLibrary() throws Exception {
        test = new TestPlayer(200000);
        main = acceptAndOpenMain();
        // The library holds one artist with one album of three tracks: one plane card, whose first
        // item is the album, and every track maps back to that same item.
        assertEquals(1, main.getSceneManager().getPlanes().size());
        PlaneCard artist = (PlaneCard) main.getSceneManager().getPlanes().get(0);
        assertEquals("Artist", LibraryAccess.getArtist(artist.getId()).name);
        PlaneItem album = onlyAlbum();
        assertEquals("Album", LibraryAccess.getAlbum(album.getId()).name);
        for (String title : new String[] { "One", "Two", "Three" })
            assertSame(album, main.getSceneManager().getAlbumForTrack(Long.valueOf(test.tracks.get(title).trackId)));
        // The scene starts with one touch area, in browse mode, and the player service is already
        // bound.
        assertEquals(1, ((Scene) main.getEngine().c()).getTouchAreaCount());
        assertEquals(SceneMode.BROWSE, main.getPlaneAction().getSceneMode());
        assertNotNull(Main.getAudioServiceState(main).binder);
    }

    @Test
    public void anEmptyLibraryShowsTheNoMusicText() {
        ProgramState.freshStart();
        main = acceptAndOpenMain();
        assertEquals(0, main.getSceneManager().getPlanes().size());
        Scene scene = (Scene) main.getEngine().c();
        assertEquals(0, scene.getTouchAreaCount());
        // Keeps the text of the last TextLabel found in the scene; it stays null if there is none.
        String text = null;
        for (int i = 0; i < scene.getItemCount(); i++)
            if (scene.getItem(i) instanceof TextLabel)
                text = ((TextLabel) scene.getItem(i)).getText();
        assertEquals("No music files\nfound", text);
    }

    @Test
    public void tappingAnAlbumOpensItAndPlayAllPlaysItsTracks() throws Exception {
        test = new TestPlayer(200000);
        main = acceptAndOpenMain();
        final PlaneAction action = main.getPlaneAction();
        PlaneItem album = onlyAlbum();

        // Zoomed out (0.24 < TEXT_END_ZOOM 0.26): the first tap focuses the artist.
        assertTrue(IrregularPlane.currentZoom < IrregularPlane.TEXT_END_ZOOM);
        tapPlane(album);
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return action.hasViewArtist() && main.engine.getZoom() > 0.66f; } });

        // Zoomed in: the second tap opens the album (VIEW, track drawer, Play all).
        tapPlane(album);
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return action.getSceneMode() == SceneMode.VIEW && !action.isAnimating(); } });
        assertSame(album, action.getViewAlbum());
        assertEquals("Artist", ((TextView) main.findViewById(R.id.max_album_text1)).getText().toString());
        assertEquals("Album", ((TextView) main.findViewById(R.id.max_album_text2)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.max_album_frame).getVisibility());
        ListView trackList = (ListView) main.findViewById(R.id.list);
        // The track list's first item is track One's id, so the adapter holds ids rather than
        // titles.
        assertEquals(Long.valueOf(test.tracks.get("One").trackId), trackList.getAdapter().getItem(0));

        // Play all queues the album's three tracks from One, and the header shows the title and
        // "Album - Artist".
        main.findViewById(R.id.btn_right_playall).performClick();
        TestPlayer.settle(300);
        assertTrue(test.player.isPlaying());
        assertEquals("One", test.playing());
        assertEquals(3, test.player.getPlaylist().size());
        assertEquals("One", ((TextView) main.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Album - Artist", ((TextView) main.findViewById(R.id.text_album_artist)).getText().toString());

        // The transport buttons reach the service.
        main.findViewById(R.id.btn_play).performClick();
        TestPlayer.settle(100);
        // The first play click leaves the player in state 4 and the second puts it back to
        // playing; next and previous then step from One to Two and back.
        assertEquals(4, test.player.getState());
        main.findViewById(R.id.btn_play).performClick();
        TestPlayer.settle(100);
        assertTrue(test.player.isPlaying());
        main.findViewById(R.id.btn_next).performClick();
        TestPlayer.settle(100);
        assertEquals("Two", test.playing());
        main.findViewById(R.id.btn_prev).performClick();
        TestPlayer.settle(100);
        assertEquals("One", test.playing());

        // The now-playing button shows the playing album in play mode.
        main.findViewById(R.id.action_btn_2).performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return action.getSceneMode() == SceneMode.PLAY && !action.isAnimating(); } });

        // A tap while the camera is locked: in play mode it goes back to browsing.
        tapPlane(album);
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return action.getSceneMode() == SceneMode.BROWSE && !action.isAnimating(); } });
    }

    @Test
    public void tappingTheOpenAlbumClosesItAndFreesTheWall() throws Exception {
        test = new TestPlayer(200000);
        main = acceptAndOpenMain();
        final PlaneAction action = main.getPlaneAction();
        // Opening the album locks the camera; a tap on that same album must close it, hide the
        // album frame and unlock the camera.
        openOnlyAlbum();
        assertTrue(main.engine.isLocked());
        tapPlane(onlyAlbum());
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return action.getSceneMode() == SceneMode.BROWSE && !action.isAnimating(); } });
        assertFalse(action.hasViewAlbum());
        assertEquals(View.GONE, main.findViewById(R.id.max_album_frame).getVisibility());
        assertFalse(main.engine.isLocked());
        float zoom = main.engine.getZoom();
        // With the camera free, a pinch from 320 to 160 px apart halves the zoom; the check holds
        // only while half the zoom stays above the 0.24 floor.
        pinch(main.findViewById(R.id.glScreen), 320, 160);
        TestPlayer.settle(100);
        assertEquals(zoom / 2, main.engine.getZoom(), 0.01f);
    }

    @Test
    public void theMainMenuItemsOpenTheirScreens() throws Exception {
        test = new TestPlayer(200000);
        main = acceptAndOpenMain();
        // Each row pairs a menu item id with the screen class its click must start.
        Object[][] items = {
            { R.id.main_menu_options, ActivityPreferencesMain.class },
            { R.id.main_menu_EQ, ActivityEQ.class },
            { R.id.main_menu_help, ActivityHelp.class },
            { R.id.download_manager_option, ActivityManageProductDownloadList.class },
            { R.id.main_menu_ptm_profile, AccountInfoActivity.class } };
        for (Object[] item : items) {
            assertTrue(Shadows.shadowOf(main).clickMenuItem((Integer) item[0]));
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            // The screen itself opens.
            Robolectric.buildActivity(((Class<?>) item[1]).asSubclass(android.app.Activity.class), next).setup();
            TestPlayer.settle(100);
            // Drains every intent the opened screen or Main started, so the next menu click is
            // checked against its own intent.
            while (Shadows.shadowOf(main).getNextStartedActivity() != null)
                ;
        }
        // Search: handled, but Robolectric's SearchManager has no searchable info, so nothing shows.
        assertTrue(Shadows.shadowOf(main).clickMenuItem(R.id.main_menu_search));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // The search dialog's target is the application's default searchable, which takes SEARCH:
        assertEquals(".search.ActivitySearchResults", main.getPackageManager().getApplicationInfo(main.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
        boolean declared = false;
        for (ResolveInfo search : main.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SEARCH).setPackage(main.getPackageName()), 0))
            declared |= "com.callevex.ptm.search.ActivitySearchResults".equals(search.activityInfo.name);
        assertTrue(declared);
    }

    @Test
    public void aLongPressedAlbumsContextMenuPlaysIt() throws Exception {
        test = new TestPlayer(200000);
        main = acceptAndOpenMain();
        final PlaneAction action = main.getPlaneAction();
        PlaneItem album = onlyAlbum();
        tapPlane(album); // zoom in first: zoomed out, a long press picks the artist
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return action.hasViewArtist() && main.engine.getZoom() > 0.66f; } });

        // At this zoom the long press must select the album itself, not its artist, and record the
        // album's id.
        longPress(album);
        assertEquals(Main.ContextSelection.PLANE_ALBUM, main.contextSelection);
        assertEquals(album.getId(), main.selectedAlbumId);

        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Artist - Album", Shadows.shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        assertEquals("Album contex play now", items.getAdapter().getItem(0).toString());
        // Clicking the first item plays the album from One with three tracks queued, and Main is
        // started again.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, items.getAdapter().getItemId(0));
        TestPlayer.settle(300);
        assertTrue(test.player.isPlaying());
        assertEquals("One", test.playing());
        assertEquals(3, test.player.getPlaylist().size());
        assertEquals(Main.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFreshStartScansThePhonesMusicBehindTheHelpsWaitPageAndShowsIt() throws Exception {
        ProgramState.freshStart();
        // A temporary folder holding a single track is exposed as the phone's media store.
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.track(music, "Artist", "Album", 1, "One");
        PhoneMediaStore phone = PhoneMediaStore.add(music);
        phone.hold = new CountDownLatch(1);                // the phone's media store still answering
        main = acceptAndOpenMain();
        // The first run starts a full scan that is still waiting on the store, so no planes exist
        // yet.
        assertTrue(Scanner.getInstance().isRunning());
        assertTrue(Scanner.getInstance().isFullScan());
        assertEquals(0, main.getSceneManager().getPlanes().size());
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, firstRunHelp).setup().get();
        assertFalse(help.waitMode);                         // the wait page waits for the scan
        // Releasing the latch lets the scan finish; the wall then gets its one plane and the help
        // screen's waitMode turns true.
        phone.hold.countDown();
        waitFor(new Callable<Boolean>() { public Boolean call() { return main.getSceneManager().getPlanes().size() == 1; } });
        assertEquals("Album", LibraryAccess.getAlbum(onlyAlbum().getId()).name);
        assertTrue(help.waitMode);
    }

    @Test
    public void theRepeatAndShuffleButtonsCycleThePlayersModesAndPlaybackFollows() throws Exception {
        test = new TestPlayer(2000);
        main = acceptAndOpenMain();
        // Four clicks show repeat cycling 1, 2, 0 and back to 1; two shuffle clicks go to 1 and
        // back to 0, leaving repeat at 1 and shuffle at 0 for the playback check.
        for (int mode : new int[] { 1, 2, 0, 1 }) {
            main.findViewById(R.id.btn_repeat).performClick();
            assertEquals(mode, test.player.getRepeatMode());
        }
        for (int mode : new int[] { 1, 0 }) {
            main.findViewById(R.id.btn_shuffle).performClick();
            assertEquals(mode, test.player.getShuffleMode());
        }
        // Playback starts at index 2, the last of the three queued tracks; after 2200 ms it must
        // have moved past the end and be playing One.
        test.playQueue("One", "Two", "Three");
        test.player.playIndex(2);
        TestPlayer.settle(2200);
        assertEquals("repeat all: the end of the queue wraps to its start", "One", test.playing());
        assertTrue(test.player.isPlaying());
    }

    @Test
    public void afterARebuildTheZoomedOutWallStillActsOnTheArtist() throws Exception {
        test = new TestPlayer(200000);
        main = acceptAndOpenMain();
        // The scene manager from before the rebuild, so the wait can tell when reloadContent has
        // replaced it.
        final IrregularPlane before = main.getSceneManager();
        main.reloadContent();                               // as a library refresh or a tab switch does
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return main.getSceneManager() != before && main.getSceneManager().getPlanes().size() == 1; } });
        final PlaneAction action = main.getPlaneAction();
        PlaneItem album = onlyAlbum();
        // At the default zoom a long press must pick the artist, shown by the "Artist" title; the
        // dialog is dismissed, and a tap must still focus the artist and zoom in.
        longPress(album);
        assertEquals(Main.ContextSelection.PLANE_ARTIST, main.contextSelection);
        assertEquals("Artist", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();
        tapPlane(album);
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return action.hasViewArtist() && main.engine.getZoom() > 0.66f; } });
    }

    @Test
    public void aRestoredQueueShowsItsTrackOnMain() throws Exception {
        test = new TestPlayer(200000);
        // Builds a queue, moves to Two, pauses, then destroys and restarts the service, so Main
        // opens against the queue the restarted service restored.
        test.playQueue("One", "Two", "Three");
        test.player.next();
        TestPlayer.settle(100);
        test.player.pause();
        TestPlayer.settle(200);
        test.service.destroy();
        test.start();                                       // restores the queue, paused, on Two
        main = acceptAndOpenMain();
        // Both the title and the second album-artist view show the restored track.
        assertEquals("Two", ((TextView) main.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Album - Artist", ((TextView) main.findViewById(R.id.text_album_artist2)).getText().toString());
    }

    @Test
    public void aRescanFromSettingsWhilePlayingResetsThePlayerAndMainRebuildsTheWall() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");  // the folder filter's scan
        // Two albums by one artist go into the Music folder, the second holding only Four: four
        // tracks in all.
        test = new TestPlayer(200000, music, new String[] { "Artist", "Album", "One", "Two", "Three" },
                new String[] { "Artist", "Other Album", "Four" });
        main = acceptAndOpenMain();
        // Waits for Main's own startup scan to end before opening the album.
        waitFor(new Callable<Boolean>() { public Boolean call() { return !Scanner.getInstance().isRunning(); } });
        openOnlyAlbum();
        main.findViewById(R.id.btn_right_playall).performClick();
        TestPlayer.settle(300);
        assertTrue(test.player.isPlaying());
        final Long old = test.player.getCurrentTrackId();

        // Main is paused while the rescan runs from the settings screen.
        mainController.pause();
        rescanWithTheFilterOn();
        // The wait ends once the playing track's old id is gone from the library, the scanner has
        // stopped and four tracks are stored again; by then the player has stopped and its
        // playlist is empty.
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return LibraryAccess.getTrack(old) == null && !Scanner.getInstance().isRunning() && TestMusic.tracks(LibraryAccess.getDatabase()).size() == 4; } });
        assertFalse(test.player.isPlaying());
        assertTrue(test.player.getPlaylist().isEmpty());

        // On resume, the wall must be rebuilt in browse mode from albums the new library knows.
        mainController.resume();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return main.getPlaneAction().getSceneMode() == SceneMode.BROWSE && LibraryAccess.getAlbum(onlyAlbum().getId()) != null; } });
        main.findViewById(R.id.btn_nowplaying).performClick();
        // The now-playing list is empty after the reset.
        assertEquals(0, ((DragSortListView) Main.getNowPlayingList(main)).getInputAdapter().getCount());
        // The second item on the artist's card is the other album.
        PlaneItem other = (PlaneItem) ((PlaneCard) main.getSceneManager().getPlanes().get(0)).getItems().get(1);
        tapPlane(other);                                    // the camera is still zoomed in: one tap opens it
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return main.getPlaneAction().getSceneMode() == SceneMode.VIEW && !main.getPlaneAction().isAnimating(); } });
        // Play all on it plays Four, so the player works again after the reset.
        main.findViewById(R.id.btn_right_playall).performClick();
        TestPlayer.settle(300);
        assertTrue(test.player.isPlaying());
        assertEquals("Four", test.playing());
    }

    @Test
    public void aStartFromTheLauncherKeepsTheFolderFilter() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Two artists' folders are put under Music; only the first is added to the folder filter
        // and committed, so the filtered rescan stores its three tracks.
        test = new TestPlayer(200000, music, new String[] { "Nadia Vale", "Glass Harbour", "Lantern", "Undertow", "Saltlight" },
                new String[] { "Orrin Pike", "Copper Fields", "Rust Waltz" });
        FilterManager.getInstance().addDirectory(new File(music, "Nadia Vale"));   // as the file browser's selection mode does
        FilterManager.getInstance().commit();
        rescanWithTheFilterOn();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return !Scanner.getInstance().isRunning() && TestMusic.tracks(LibraryAccess.getDatabase()).size() == 3; } });
        // Opening Main then starts a full scan; after it ends, the library still holds only the
        // filtered folder's three titles.
        main = acceptAndOpenMain();
        assertTrue(Scanner.getInstance().isFullScan());
        waitFor(new Callable<Boolean>() { public Boolean call() { return !Scanner.getInstance().isRunning(); } });
        assertEquals("[Lantern, Saltlight, Undertow]", TestMusic.tracks(LibraryAccess.getDatabase()).keySet().toString());
    }

    /** The folder filter turned on in the settings, then Settings -> Rescan. */
    private void rescanWithTheFilterOn() {
        // The preference is written with the synchronous commit before the settings screen is
        // built, so the screen and the scan both see the filter on.
        PreferenceManager.getDefaultSharedPreferences(test.app).edit()
                .putBoolean(test.app.getString(R.string.filebrowser_pref_enablefilter), true).commit();
        ActivityPreferencesMain prefs = Robolectric.buildActivity(ActivityPreferencesMain.class).setup().get();
        // Clicking the rescan preference starts the scan; callers wait on the scanner for it to
        // end.
        AdminSettingsTest.click(prefs, prefs.findPreference(test.app.getString(R.string.filebrowser_pref_initiate_scan)));
    }

    /**
     * Holds a finger on the plane's centre longer than the long-press threshold, then lifts it.
     */
    private void longPress(PlaneItem item) throws InterruptedException {
        View surface = main.findViewById(R.id.glScreen);
        float[] at = planeCentreOnSurface(item);
        touch(surface, MotionEvent.ACTION_DOWN, at[0], at[1]);
        Thread.sleep(800); // TouchPoller's Timer checks every 200 ms of real time for > 500 ms held
        // Runs main-looper work that fell due during the real-time wait, before the finger lifts.
        ShadowLooper.idleMainLooper();
        touch(surface, MotionEvent.ACTION_UP, at[0], at[1]);
        TestPlayer.settle(100);
    }

    /**
     * Returns the first item of the first card; get(0) throws if the wall has no planes or the
     * card has no items.
     */
    private PlaneItem onlyAlbum() {
        PlaneCard card = (PlaneCard) main.getSceneManager().getPlanes().get(0);
        return (PlaneItem) card.getItems().get(0);
    }

    /**
     * Two taps: the first, while zoomed out, focuses the artist and zooms in; the second opens the
     * album in VIEW mode. Each tap waits for its animation to end.
     */
    private void openOnlyAlbum() throws Exception {
        final PlaneAction action = main.getPlaneAction();
        tapPlane(onlyAlbum());
        waitFor(new Callable<Boolean>() { public Boolean call() { return action.hasViewArtist() && main.engine.getZoom() > 0.66f; } });
        tapPlane(onlyAlbum());
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return action.getSceneMode() == SceneMode.VIEW && !action.isAnimating(); } });
    }

    /** Ticks 50 ms at a time until the condition holds; returns the ms it took. */
    private static long waitFor(Callable<Boolean> condition) throws Exception {
        // Checks at most 101 times (0 to 5000 ms in 50 ms steps), settling between checks; a
        // condition that is already true returns 0 without any settle.
        for (long t = 0; t <= 5000; t += 50) {
            if (condition.call())
                return t;
            TestPlayer.settle(50);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    /** A tap (down, 50 ms, up) on the render view at the point the camera maps onto the plane's centre. */
    private void tapPlane(PlaneItem item) {
        View surface = main.findViewById(R.id.glScreen);
        float[] at = planeCentreOnSurface(item);
        touch(surface, MotionEvent.ACTION_DOWN, at[0], at[1]);
        TestPlayer.settle(50);
        touch(surface, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /**
     * Inverse of Engine.onTouch's surfaceToScene: surface px -> camera px (x * camW / surfaceW), +
     * view origin, then the zoom undone about the camera centre. camW = viewWidth * zoom.
     */
    private float[] planeCentreOnSurface(PlaneItem item) {
        View surface = main.findViewById(R.id.glScreen);
        PlaneView sprite = item.getSprite();
        float[] p = sprite.getPosition();
        // The sprite's centre in scene units: its position plus half its scaled width and height.
        float x = p[0] + sprite.getPlaneWidth() * sprite.getZoomScale() / 2;
        float y = p[1] + sprite.getPlaneHeight() * sprite.getZoomScale() / 2;
        SceneState2 cam = main.engine;
        float zoom = cam.getZoom();
        // Example: zoom 0.5 and a view 960 wide give w 480; a centre 100 right of the camera gives
        // vx = 50 + 240 = 290, which is x 290 on a 480 px surface.
        float w = cam.getViewWidth() * zoom, h = cam.getViewHeight() * zoom;
        float vx = (x - cam.getPositionX()) * zoom + w / 2;
        float vy = (y - cam.getPositionY()) * zoom + h / 2;
        return new float[] { vx * surface.getWidth() / w, vy * surface.getHeight() / h };
    }

    private static void touch(View surface, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The single-pointer form of obtain, with meta state 0; the event goes back to the pool
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        surface.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two fingers 'from' px apart moved to 'to' px apart. */
    private static void pinch(View surface, float from, float to) {
        // Centres the pair on x 240, the middle of the 480 px surface, and moves only the second
        // finger. Example: from 320 gives l 80 and fingers at 80 and 400; to 160 moves the second
        // finger to 240, halving the spacing.
        float l = 240 - from / 2;
        MainScreenCameraTest.touch(surface, MotionEvent.ACTION_DOWN, new float[] { l, 400 });
        MainScreenCameraTest.touch(surface, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] { l, 400 }, new float[] { l + from, 400 });
        MainScreenCameraTest.touch(surface, MotionEvent.ACTION_MOVE, new float[] { l, 400 }, new float[] { l + to, 400 });
        MainScreenCameraTest.touch(surface, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] { l, 400 }, new float[] { l + to, 400 });
        MainScreenCameraTest.touch(surface, MotionEvent.ACTION_UP, new float[] { l, 400 });
    }

}
