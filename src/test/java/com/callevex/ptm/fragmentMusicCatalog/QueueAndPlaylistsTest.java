/*
 * Drives the player's queue and its playlists through their screens under Robolectric, then checks
 * the results against the player, the queue provider and the library database. Each test gets a
 * fresh TestPlayer with an accepted license. Most tests start Main before loading a queue, because
 * the tests rely on Main to hand that queue to the player. Helpers turn titles into track ids and
 * back, and read rows out of drag-sort and special lists so they compare with plain lists. After
 * every action a test calls TestPlayer.settle before asserting, so the work that action queued can
 * run first.
 */
package com.callevex.ptm.fragmentMusicCatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callevex.ptm.R;
import com.callevex.ptm.TestPlayer;
import com.callevex.ptm.glscreen.Main;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LibraryAccess;
import unnamed.MusicQueueProvider;
import unnamed.Playlist;
import unnamed.PlaylistEntry;
import unnamed.PtmLicenseHelper;
import unnamed.TrackContextMenuHelper;
import unnamed.TrackAdapter;

/**
 * The current queue, playlist editing and the special playlists, with the main screen handing the
 * queue to the player as the program does.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueAndPlaylistsTest {
    /**
     * Rebuilt before every test; it holds the app, the player and the tracks by title that every
     * helper reads.
     */
    private TestPlayer test;

    @Before
    public void setUp() throws Exception {
        test = new TestPlayer(2000);
        // Accepted before any test builds an activity.
        PtmLicenseHelper.acceptLicense(test.app);
    }

    private Main startMain() {
        // setup() takes the activity through create, start and resume; the settle after it lets
        // Main's startup work run before the caller loads a queue.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TestPlayer.settle(200);
        return main;
    }

    /**
     * Keeps the order given, and a repeated title gives the same id twice, e.g. One, Two, One
     * gives id(One), id(Two), id(One).
     */
    private LinkedList<Long> ids(String... titles) {
        LinkedList<Long> ids = new LinkedList<Long>();
        for (String title : titles)
            ids.add(test.tracks.get(title).trackId);
        return ids;
    }

    /**
     * The inverse of ids: each id is looked up in the library, so queue contents compare as
     * titles; every element must be a Long or the cast throws.
     */
    private static List<String> names(List<?> ids) {
        List<String> names = new LinkedList<String>();
        for (Object id : ids)
            names.add(LibraryAccess.getTrack((Long) id).name);
        return names;
    }

    /**
     * Reads the input adapter the drag-sort list was given, so the rows are the items the screen
     * supplied, in display order.
     */
    private static List<Object> rows(ListView list) {
        ListAdapter adapter = ((DragSortListView) list).getInputAdapter();
        List<Object> rows = new LinkedList<Object>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getItem(i));
        return rows;
    }

    @Test
    public void theQueueScreenListsMovesRemovesAndJumpsInThePlayersQueue() {
        // Queue One, Two, Three with index 1, so Two is the current track.
        assertTrue(test.player.changePlaylist(ids("One", "Two", "Three"), 1));
        test.player.startPlayback();
        startMain();
        ActivityPlayListCurrentQueue screen = Robolectric.buildActivity(ActivityPlayListCurrentQueue.class).setup().get();
        TestPlayer.settle(100);
        DragSortListView list = (DragSortListView) screen.findViewById(android.R.id.list);
        // The screen's rows must match the player's queue id for id.
        assertEquals(test.player.getPlaylist(), rows(list));

        // Moving row 0 to row 2 turns One, Two, Three into Two, Three, One, and Two still plays,
        // so a reorder does not change the current track.
        list.moveItem(0, 2);
        TestPlayer.settle(100);
        assertEquals(Arrays.asList("Two", "Three", "One"), names(test.player.getPlaylist()));
        assertEquals("Two", test.playing());
        // Row 1 is now Three; removing it leaves Two, One, and the list is read again to check
        // that screen and player still agree.
        list.removeItem(1);
        TestPlayer.settle(300);
        assertEquals(Arrays.asList("Two", "One"), names(test.player.getPlaylist()));
        assertEquals(test.player.getPlaylist(), rows(list));

        // Clicking row 1, which is One, jumps playback there; the player must still be playing
        // after the jump.
        list.performItemClick(null, 1, 0);
        TestPlayer.settle(200);
        assertEquals("One", test.playing());
        assertTrue(test.player.isPlaying());
    }

    @Test
    public void savingTheQueueMakesAPlaylistWhoseScreenEditsItAndKeepsItOnPause() throws Exception {
        startMain();
        // The queue goes in through the provider, with Main already running.
        MusicQueueProvider.getInstance().loadQueue(ids("One", "Two", "Three"), 0);
        TestPlayer.settle(300);
        ActivityPlayListCurrentQueue screen = Robolectric.buildActivity(ActivityPlayListCurrentQueue.class).setup().get();
        // The save item opens the create-playlist dialog that nameTheNewPlaylist fills in.
        Shadows.shadowOf(screen).clickMenuItem(R.id.main_menu_save);
        Playlist mix = nameTheNewPlaylist("Mix");
        assertEquals(Arrays.asList("One", "Two", "Three"), names(LibraryAccess.getDatabase().getPlaylistTrackIds(mix.id, "Playlist_set._id")));
        File file = new File(mix.path);
        // The file is extended M3U: a header line, then for each track an #EXTINF line with a
        // duration field and the title, followed by the track's path, and every line ends in a
        // newline.
        assertEquals("#EXTM3U\n#EXTINF:2,One\n" + test.tracks.get("One").path + "\n#EXTINF:2,Two\n" + test.tracks.get("Two").path
                + "\n#EXTINF:2,Three\n" + test.tracks.get("Three").path + "\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // The editor finds its playlist through these extras.
        Intent open = new Intent(test.app, ActivityPlayListTracks.class).putExtra("playlist_id", mix.id).putExtra("screen_name", "Mix");
        ActivityController<ActivityPlayListTracks> editor = Robolectric.buildActivity(ActivityPlayListTracks.class, open).setup();
        DragSortListView list = (DragSortListView) editor.get().findViewById(android.R.id.list);
        // Moving row 2 to the top gives Three, One, Two; removing row 1 then drops One and leaves
        // Three, Two.
        list.moveItem(2, 0);
        TestPlayer.settle(100);
        list.removeItem(1);
        TestPlayer.settle(300);
        // At this point the edits live in the editor's adapter.
        assertEquals(Arrays.asList("Three", "Two"), names(((TrackAdapter) list.getInputAdapter()).getTracks()));
        // Pausing must get the edits into the database. The loop waits up to 5000 ms on each live
        // thread named "PlaylistSave-Deffered", so the read below sees the finished write; if no
        // such thread exists it reads at once.
        editor.pause();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if ("PlaylistSave-Deffered".equals(thread.getName()))
                thread.join(5000);
        assertEquals(Arrays.asList("Three", "Two"), names(LibraryAccess.getDatabase().getPlaylistTrackIds(mix.id, "Playlist_set._id")));
    }

    @Test
    public void aQueueWhoseLastTrackIsNoLongerInTheLibraryKeepsItsPositionInside() {
        // Index 2 makes Three both the current and the last entry.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TestPlayer.settle(200);
        MusicQueueProvider queue = MusicQueueProvider.getInstance();
        queue.loadQueue(ids("One", "Two", "Three"), 2);
        TestPlayer.settle(300);
        // Only the database row goes, so validateQueue has to notice that the track has left the
        // library.
        LibraryAccess.getDatabase().deleteTrackByPath(test.tracks.get("Three").path);
        queue.validateQueue(main);
        TestPlayer.settle(100);

        // Two entries remain and the current index drops from 2 to 1, the new last entry, rather
        // than pointing past the end.
        assertEquals(2, queue.getQueueSize());
        assertEquals(1, queue.getCurrentIndex());
        // Removing index 0 from that state leaves just Two.
        queue.removeFromQueue(0);
        assertEquals(Arrays.asList("Two"), names(queue.getQueue()));
    }

    @Test
    public void removingTheLaterCopyOfAQueuedTrackKeepsThePlayingEntry() {
        startMain();
        MusicQueueProvider queue = MusicQueueProvider.getInstance();
        // The same id sits at 0 and 2, with index 1 (Two) current.
        queue.loadQueue(ids("One", "Two", "One"), 1);
        TestPlayer.settle(300);
        // The entry at position 2 must go, not the first match at 0, so Two stays current at index
        // 1.
        queue.removeFromQueue(2);
        assertEquals(Arrays.asList("One", "Two"), names(queue.getQueue()));
        assertEquals(1, queue.getCurrentIndex());
    }

    @Test
    public void theNowPlayingDrawerOpensClosesAndOpensAgainShowingTheQueue() {
        Main main = startMain();
        MusicQueueProvider.getInstance().loadQueue(ids("One", "Two", "Three"), 0);
        TestPlayer.settle(300);
        // Each click on btn_nowplaying toggles the drawer: opened, closed, opened.
        for (boolean opened : new boolean[] { true, false, true }) {
            main.findViewById(R.id.btn_nowplaying).performClick();
            assertEquals(opened, Main.getNowPlayingDrawer(main).isOpened());
        }
        // Once the drawer is open again, its list holds the queue in order.
        assertEquals(ids("One", "Two", "Three"), rows(Main.getNowPlayingList(main)));
    }

    @Test
    public void theNowPlayingHeaderSavesTheQueueAsAPlaylist() {
        Main main = startMain();
        MusicQueueProvider.getInstance().loadQueue(ids("One", "Two", "Three"), 0);
        TestPlayer.settle(300);
        // btn_nowplaying2 opens the drawer, and the click on its header brings up the save dialog.
        main.findViewById(R.id.btn_nowplaying2).performClick();
        main.findViewById(R.id.nowplaying_headerm).performClick();
        Playlist saved = nameTheNewPlaylist("Drawer");
        assertEquals(Arrays.asList("One", "Two", "Three"), names(LibraryAccess.getDatabase().getPlaylistTrackIds(saved.id, "Playlist_set._id")));
    }

    /** Main playing Two of the queue One, Two, Three; then the track's delete dialog, answered Yes. */
    private Main playTwoThenDelete(String title) {
        Main main = startMain();
        MusicQueueProvider.getInstance().loadQueue(ids("One", "Two", "Three"), 0);
        TestPlayer.settle(300);
        // Next moves playback from One to Two, so Two is playing when the delete runs.
        main.findViewById(R.id.btn_next).performClick();
        TestPlayer.settle(100);
        assertEquals("Two", test.playing());
        // The handler returns true when it takes the delete item, and it leaves a confirm dialog
        // as the latest dialog.
        assertTrue(TrackContextMenuHelper.onContextItemSelected(main, new RoboMenuItem(R.id.delete_track_from_fs), test.tracks.get(title).trackId, -1L));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPlayer.settle(300);
        // The Yes answer removes the track's file from disk.
        assertFalse(new File(test.tracks.get(title).path).exists());
        return main;
    }

    @Test
    public void aDeletedQueuedTrackLeavesTheQueue() {
        Main main = playTwoThenDelete("Three");
        main.findViewById(R.id.btn_nowplaying).performClick();
        // The drawer and the player both drop Three, and Two keeps playing.
        assertEquals(ids("One", "Two"), rows(Main.getNowPlayingList(main)));
        assertEquals(ids("One", "Two"), test.player.getPlaylist());
        assertTrue(test.player.isPlaying());
    }

    @Test
    public void aDeletedTrackBeforeThePlayingOneKeepsThePlayerOnItsTrack() {
        Main main = playTwoThenDelete("One");
        // Everything after One shifts down, so the current index goes from 1 to 0 while Two keeps
        // playing, and next then reaches Three.
        assertEquals(ids("Two", "Three"), test.player.getPlaylist());
        assertEquals(0, MusicQueueProvider.getInstance().getCurrentIndex());
        assertEquals("Two", test.playing());
        main.findViewById(R.id.btn_next).performClick();
        TestPlayer.settle(100);
        assertEquals("Three", test.playing());
    }

    @Test
    public void aDeletedPlayingTrackStopsPlaying() {
        playTwoThenDelete("Two");
        // Deleting the current track stops playback, and the other entries stay queued.
        assertFalse(test.player.isPlaying());
        assertEquals(ids("One", "Three"), test.player.getPlaylist());
    }

    /** Types the name into the open create-playlist dialog and confirms it. */
    private static Playlist nameTheNewPlaylist(String name) {
        // The latest dialog is the one the save action just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is found by walking the dialog's view tree for its first EditText.
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPlayer.settle(100);
        // The playlist the dialog created is looked up by the name just typed.
        return LibraryAccess.getDatabase().getPlaylistByName(name);
    }

    /**
     * Depth-first search that returns the first EditText it reaches, or null if the tree has none;
     * a null result would make setText throw in nameTheNewPlaylist.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Opens the special-list screen for the given type and renders each entry as its title, plus "
     * x" and the count label when the entry has one, e.g. One played twice gives "One x2".
     */
    private List<String> special(int type) {
        Intent open = new Intent(test.app, ActivityPlayListSpecials.class).putExtra("playlistType", type);
        ActivityPlayListSpecials screen = Robolectric.buildActivity(ActivityPlayListSpecials.class, open).setup().get();
        ListAdapter adapter = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
        List<String> rows = new LinkedList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            PlaylistEntry entry = (PlaylistEntry) adapter.getItem(i);
            rows.add(LibraryAccess.getTrack(entry.trackId).name + (entry.countLabel == null ? "" : " x" + entry.countLabel));
        }
        return rows;
    }

    @Test
    public void theSpecialListsShowRecentAndMostPlayedTracksAfterPlays() {
        startMain();
        MusicQueueProvider.getInstance().loadQueue(ids("One", "Two", "Three"), 0);
        TestPlayer.settle(300);
        // One plays, next moves to Two, and playIndex(0) returns to One, so three plays are
        // recorded: One, Two, One.
        test.player.next();
        TestPlayer.settle(200);
        test.player.playIndex(0);
        TestPlayer.settle(200);

        // Type 0 lists every play in that order with no count labels; type 2 lists each track
        // once, with One's two plays ahead of Two's one.
        assertEquals(Arrays.asList("One", "Two", "One"), special(0));
        assertEquals(Arrays.asList("One x2", "Two x1"), special(2));
    }
}
