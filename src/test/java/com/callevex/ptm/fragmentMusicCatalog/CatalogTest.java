/*
 * Drives the music catalogue screens through Robolectric: the pager reached from the main screen's
 * library button, the browser activity opened at a page number, and the file browser with its
 * folder filter and selection mode. setUp builds a TestPlayer whose library holds One, Two and
 * Three under Artist/Album, and it finds the music root three levels above a track file. Tests tap
 * list rows and grid tiles, take the intent each screen starts from its shadow, and build the next
 * activity from it, so navigation follows the intents the app sends. Tests that check playback
 * start Main first, because the queue reaches the player only through it.
 */
package com.callevex.ptm.fragmentMusicCatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.TestMusic;
import com.callevex.ptm.TestPlayer;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.library.scanner.Scanner;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AlbumArtManager;
import unnamed.AlbumsFragment;
import unnamed.CurrentFragmentTracker;
import unnamed.FileBrowserFragment;
import unnamed.FilterManager;
import unnamed.GenreSchema;
import unnamed.LibraryAccess;
import unnamed.LibraryDatabase;
import unnamed.MusicQueueProvider;
import unnamed.PtmLicenseHelper;
import unnamed.TracksFragment;

/**
 * The music catalogue: the pager's library grid and the browser's artists, albums, genres,
 * playlists, tracks and file browser, on a library the scanner filled, with the main screen alive
 * under them as in the program.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    private TestPlayer test;
    private File music;

    @Before
    public void setUp() throws Exception {
        test = new TestPlayer(2000);
        // A track lies at music/Artist/Album/file, so three getParentFile calls reach the folder
        // that the file browser and the rescans use as their root.
        music = new File(test.tracks.get("One").path).getParentFile().getParentFile().getParentFile();
    }

    private Main startMain() {
        // The licence is accepted before Main is built; Main stays alive under the catalogue
        // screens as it does in the program.
        PtmLicenseHelper.acceptLicense(test.app);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TestPlayer.settle(200);
        return main;
    }

    private FragmentActivity browse(Intent intent) {
        FragmentActivity a = Robolectric.buildActivity(MusicCatalogBrowserActivity.class, intent).setup().get();
        TestPlayer.settle(100);
        return a;
    }

    /**
     * Intent for the browser opened at a page; as the tests use them, 1 shows artists, 3
     * playlists, 4 genres, 5 tracks and 6 the file browser.
     */
    private Intent browser(int page) {
        return new Intent(test.app, MusicCatalogBrowserActivity.class).putExtra(MusicCatalogBrowserActivity.browserDataExtra, page);
    }

    /**
     * Every browser page hosts its list fragment in R.id.browser_fragment.
     */
    private static ListFragment page(FragmentActivity a) {
        return (ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
    }

    private static void tap(ListView list, int pos) {
        // Only laid-out rows exist as children, so the child index is the adapter position minus
        // the first visible position. The assertion catches a row that is not on screen, and
        // performItemClick calls the list's listener as a tap would.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        assertNotNull("row " + pos, row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        TestPlayer.settle(100);
    }

    /**
     * Joins each TextView's text in brackets, depth first through view groups, and skips
     * CheckBoxes, which are TextViews too. A row therefore reads like [Album][Artist], and an
     * empty TextView gives [].
     */
    private static String texts(View v) {
        if (v instanceof TextView && !(v instanceof CheckBox))
            return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String row(ListView list, int pos) {
        return texts(list.getChildAt(pos - list.getFirstVisiblePosition()));
    }

    private static Intent started(android.app.Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pagerShowsTheGridAndSwitchesPages() {
        PreferenceManager.getDefaultSharedPreferences(test.app).edit()
                .putString(test.app.getString(R.string.filebrowser_pref_pagerContentList), "1 1 1 1 1 1 ").commit();
        Main main = startMain();
        main.findViewById(R.id.btn_library).performClick();
        // The library button starts the pager for a result with request code 0; the pager is built
        // from that intent by hand, because Robolectric records the start but does not perform it.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, open.requestCode);
        MusicCatalogPagerActivity pager = Robolectric.buildActivity(MusicCatalogPagerActivity.class, open.intent).setup().get();
        TestPlayer.settle(100);

        // Seven pages in all; the pager opens on page 0, the library grid, which has eight tiles.
        assertEquals(7, pager.pager.getAdapter().getCount());
        assertEquals(0, pager.pager.getCurrentItem());
        GridView grid = (GridView) pager.findViewById(R.id.library_music_gridview);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("[Albums]", texts(grid.getChildAt(1)));

        // Tile 1 moves this same pager to page 2 instead of starting a new activity.
        grid.performItemClick(grid.getChildAt(1), 1, 1);      // "Albums" tile
        TestPlayer.settle(100);
        assertEquals(2, pager.pager.getCurrentItem());
        assertTrue(pager.getPagerAdapter().getFragment(2) instanceof AlbumsFragment);
        assertEquals("Albums", pager.getPagerAdapter().getPageTitle(2));
        ListView albums = ((ListFragment) pager.getPagerAdapter().getFragment(2)).getListView();
        assertEquals("[Album][Artist]", row(albums, 0));

        pager.pager.setCurrentItem(5);                          // swipe to "All"
        TestPlayer.settle(100);
        assertTrue(pager.getPagerAdapter().getFragment(5) instanceof TracksFragment);
        // The database-changed notice arrives while pages 0 and 1 have no views; returning to page
        // 0 must then rebuild the grid with its eight tiles.
        pager.pager.setCurrentItem(3, false);                   // a settled swipe: the library and artists pages lose their views
        AlbumArtManager.getInstance().notifyDatabaseChanged();  // as a tag save does
        TestPlayer.settle(100);
        pager.pager.setCurrentItem(0, false);                   // back: the library page's view is made again
        TestPlayer.settle(100);
        grid = (GridView) pager.findViewById(R.id.library_music_gridview);
        assertEquals(8, grid.getAdapter().getCount());

        // store tile: result 667 once the library has store (remote) genres
        LibraryAccess.getDatabase().setGenreRemoteId("Rock", "77");
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        TestPlayer.settle(100);
        assertTrue(pager.isFinishing());
        assertEquals(667, Shadows.shadowOf(pager).getResultCode());
        // Main is handed the pager's result by hand; with 667 it switches its filter to the genre
        // schema within 300 ms.
        Shadows.shadowOf(main).receiveResult(open.intent, 667, null);
        TestPlayer.settle(300);
        assertEquals(GenreSchema.class, CurrentFragmentTracker.getFilterClass());
    }

    @Test
    public void artistToAlbumsToTracks() {
        FragmentActivity artists = browse(browser(1));
        // An artist row reads the name, the album count, the album name and four empty text views.
        assertEquals("[Artist][1 album][Album][][][][]", row(page(artists).getListView(), 0));
        tap(page(artists).getListView(), 0);
        // Tapping an artist starts the browser again with the artist's name under artist_name;
        // that intent is built into the next activity.
        Intent albumsIntent = started(artists);
        assertEquals("Artist", albumsIntent.getStringExtra("artist_name"));

        FragmentActivity albums = browse(albumsIntent);
        ListView list = page(albums).getListView();
        assertEquals("[Artist]", row(list, 0));                 // header, then Play all, then albums
        assertEquals("[Album][Artist]", row(list, 2));
        tap(list, 2);
        Intent tracksIntent = started(albums);
        // An album tap opens page 5, the tracks page, with the album id as a Long under albumID.
        assertEquals(5, tracksIntent.getIntExtra(MusicCatalogBrowserActivity.browserDataExtra, 0));
        assertEquals(Long.valueOf(test.tracks.get("One").album.id), tracksIntent.getSerializableExtra("albumID"));

        FragmentActivity tracks = browse(tracksIntent);
        list = page(tracks).getListView();
        assertEquals("[Album][Artist]", row(list, 0));
        // Track rows read title, length, artist and album; the two-second test tracks show 0:02.
        assertEquals("[One][0:02][Artist][Album]", row(list, 2));
        assertEquals("[Two][0:02][Artist][Album]", row(list, 3));
    }

    @Test
    public void genreToItsAlbums() {
        FragmentActivity genres = browse(browser(4));
        assertEquals("[Rock]", row(page(genres).getListView(), 0));
        tap(page(genres).getListView(), 0);
        Intent albumsIntent = started(genres);
        // A genre tap carries the genre id under genreid_id, and the albums page it opens lists
        // only that genre's one album.
        assertEquals(test.tracks.get("One").genre.id, albumsIntent.getLongExtra("genreid_id", -1));
        FragmentActivity albums = browse(albumsIntent);
        assertTrue(page(albums) instanceof AlbumsFragment);
        assertEquals(1, page(albums).getListAdapter().getCount());
        assertEquals("[Album][Artist]", row(page(albums).getListView(), 0));
    }

    @Test
    public void tappingATrackPlaysIt() {
        startMain();                                              // the queue reaches the player only through Main
        FragmentActivity tracks = browse(browser(5).putExtra("albumID", test.tracks.get("One").album.id));
        tap(page(tracks).getListView(), 3);                       // "Two" (after album header and Play all)
        // The tap starts Main rather than playing in place. After 300 ms Main has queued the whole
        // album as One, Two, Three by track id, sits at index 1, and plays Two.
        assertEquals(Main.class.getName(), started(tracks).getComponent().getClassName());
        TestPlayer.settle(300);
        assertEquals(Arrays.asList(test.tracks.get("One").trackId, test.tracks.get("Two").trackId, test.tracks.get("Three").trackId),
                test.player.getPlaylist());
        assertEquals(1, test.player.getPlaylistIndex());
        assertTrue(test.player.isPlaying());
        assertEquals("Two", test.playing());
    }

    @Test
    public void aPlaylistOpensItsTracks() throws Exception {
        // An m3u listing Three and then One by absolute path; the rescan adds it to the library as
        // the playlist mix.
        try (FileWriter m3u = new FileWriter(new File(music, "mix.m3u"))) {
            m3u.write("#EXTM3U\n" + test.tracks.get("Three").path + "\n" + test.tracks.get("One").path + "\n");
        }
        TestMusic.scan(LibraryAccess.getDatabase(), music);
        startMain();
        FragmentActivity playlists = browse(browser(3));
        ListView list = page(playlists).getListView();
        assertEquals("[mix]", row(list, 3));                      // after Recently added, Most played, Current queue
        tap(list, 3);
        Intent open = started(playlists);
        assertEquals(ActivityPlayListTracks.class.getName(), open.getComponent().getClassName());
        // The playlist screen keeps the file's order, Three before One; tapping One queues only
        // the playlist's two tracks.
        ActivityPlayListTracks mix = Robolectric.buildActivity(ActivityPlayListTracks.class, open).setup().get();
        TestPlayer.settle(100);
        ListView tracks = (ListView) mix.findViewById(android.R.id.list);
        assertEquals("[Three][0:02][Artist][Album]", row(tracks, 0));
        assertEquals("[One][0:02][Artist][Album]", row(tracks, 1));
        tap(tracks, 1);
        TestPlayer.settle(300);
        assertEquals("One", test.playing());
        assertEquals(2, test.player.getPlaylist().size());
    }

    @Test
    public void fileBrowserGoesInAndBackAndPlaysAFile() {
        startMain();
        // rootPath sets the folder shown as /, and the path label shows folders relative to it.
        FragmentActivity files = browse(browser(6).putExtra("rootPath", music.getPath()));
        ListView list = page(files).getListView();
        TextView path = (TextView) files.findViewById(R.id.filebrowser_path);
        assertEquals("/", path.getText().toString());
        assertTrue(row(list, 0).startsWith("[Artist]"));
        tap(list, 0);
        assertEquals("/Artist", path.getText().toString());
        tap(list, 0);
        assertEquals("/Artist/Album", path.getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        // default order is by track title: One, Three, Two
        assertTrue(row(list, 1).startsWith("[03.wav]"));

        files.onBackPressed();                                    // up one folder, not finishing
        TestPlayer.settle(100);
        assertEquals("/Artist", path.getText().toString());
        assertFalse(files.isFinishing());
        // Entering Album again and tapping 03.wav starts Main, which queues the folder's three
        // files and plays Three.
        tap(list, 0);
        tap(list, 1);                                             // 03.wav
        assertEquals(Main.class.getName(), started(files).getComponent().getClassName());
        TestPlayer.settle(300);
        assertEquals("Three", test.playing());
        assertEquals(3, test.player.getPlaylist().size());

        // Two backs climb from /Artist/Album to /.
        files.onBackPressed();
        files.onBackPressed();
        TestPlayer.settle(100);
        assertEquals("/", path.getText().toString());
        files.onBackPressed();                                    // at the root: leaves
        assertTrue(files.isFinishing());
    }

    @Test
    public void tappingAFileThatIsNoAudioInTheFileBrowserPlaysNoOtherFile() throws Exception {
        startMain();
        File album = new File(test.tracks.get("One").path).getParentFile();
        assertTrue(new File(album, "00.wav").createNewFile());     // empty: the scanner can't read it
        FragmentActivity files = browse(browser(6).putExtra("rootPath", album.getPath()));
        ListView list = page(files).getListView();
        // A 2000-pixel-high layout creates a child for every row, so the loop can find 00.wav by
        // its text; if it is missing, empty stays -1 and tap fails on its null-row check.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);                              // every row laid out
        int empty = -1;
        for (int i = 0; i < list.getChildCount(); i++)
            if (row(list, i).startsWith("[00.wav]"))
                empty = i;
        tap(list, empty);
        TestPlayer.settle(300);
        // The unreadable file must leave the player stopped and the queue empty.
        assertFalse(test.player.isPlaying());
        assertEquals(0, MusicQueueProvider.getInstance().getQueueSize());
    }

    /** The file browser at the music folder under the chosen folders, once they are stored and the filter is on. */
    private ListView filteredMusicFolder() {
        // Commits the folders added through FilterManager and turns the folder filter on before
        // the browser opens at the music root.
        FilterManager.getInstance().commit();
        PreferenceManager.getDefaultSharedPreferences(test.app).edit()
                .putBoolean(test.app.getString(R.string.filebrowser_pref_enablefilter), true).commit();
        FragmentActivity files = browse(browser(6).putExtra("rootPath", music.getPath()));
        return page(files).getListView();
    }

    @Test
    public void theFolderFilterShowsAChosenFoldersContentBesideAChosenFolderNamedLikeIt() throws Exception {
        // The name Artist 2 begins with Artist; with both chosen, the root shows exactly two
        // entries, and Artist still lists its Album folder.
        TestMusic.track(music, "Artist 2", "Record", 1, "Four");
        FilterManager.getInstance().addDirectory(new File(music, "Artist"));   // as the selection mode does
        FilterManager.getInstance().addDirectory(new File(music, "Artist 2"));
        ListView list = filteredMusicFolder();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("[Artist]"));
        tap(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("[Album]"));
    }

    @Test
    public void theAlbumArtDownloadReportsWhileTheAlbumsPageIsOutOfView() {
        PreferenceManager.getDefaultSharedPreferences(test.app).edit()
                .putString(test.app.getString(R.string.filebrowser_pref_pagerContentList), "1 1 1 1 1 1 ")
                .putBoolean(test.app.getString(R.string.pref_autodownload_missing_albumarts), true).commit();
        Main main = startMain();
        main.findViewById(R.id.btn_library).performClick();
        MusicCatalogPagerActivity pager = Robolectric.buildActivity(MusicCatalogPagerActivity.class,
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        TestPlayer.settle(100);
        GridView grid = (GridView) pager.findViewById(R.id.library_music_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);      // "Albums": its page starts the download
        TestPlayer.settle(100);
        pager.pager.setCurrentItem(5, false);                   // the albums page loses its view
        TestPlayer.settle(2500);                                // the download's first step reports
        pager.pager.setCurrentItem(2, false);
        TestPlayer.settle(100);
        assertEquals("[Album][Artist]", row(((ListFragment) pager.getPagerAdapter().getFragment(2)).getListView(), 0));
    }

    @Test
    public void theFolderFilterHidesAFolderWhoseOnlyChosenFolderIsUnchosen() throws Exception {
        TestMusic.track(music, "Other", "Record", 1, "Four");
        // Artist/Album was the only folder chosen under Artist; once it is removed, Artist has no
        // chosen folder left and the root shows only Other.
        FilterManager.getInstance().addDirectory(new File(music, "Artist/Album"));   // as the selection mode does
        FilterManager.getInstance().addDirectory(new File(music, "Other"));
        FilterManager.getInstance().removeDirectory(new File(music, "Artist/Album").getAbsolutePath());
        ListView list = filteredMusicFolder();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("[Other]"));
    }

    @Test
    public void folderFilterRescansOnlyTheChosenFolders() throws Exception {
        TestMusic.track(music, "Other", "Record", 1, "Four");
        LibraryDatabase db = LibraryAccess.getDatabase();
        TestMusic.scan(db, music);
        // Four tracks after the first scan, keyed by title in sorted order.
        assertEquals("[Four, One, Three, Two]", TestMusic.tracks(db).keySet().toString());

        // selction_mode turns on the file browser's selection mode, which shows a checkbox in each
        // row.
        FragmentActivity files = browse(browser(6).putExtra("selction_mode", true).putExtra("rootPath", music.getPath()));
        FileBrowserFragment browser = (FileBrowserFragment) page(files);
        assertTrue(browser.isSelectionMode());
        ListView list = browser.getListView();
        assertTrue(row(list, 0).startsWith("[Artist]"));
        CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.selection_item);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();                                       // keep only Artist/
        TestPlayer.settle(100);
        // Checking the box stores a folder filter in the database.
        assertTrue(db.getFolderFilters().size() > 0);

        files.onBackPressed();                                    // at the root: ScanRunnable, then finish
        assertTrue(files.isFinishing());
        // Polls up to 200 rounds of a 50 ms sleep plus a 50 ms settle, about 20 s in all. It
        // breaks no earlier than the twelfth round, and only once the scanner is idle and the
        // library holds tracks again.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            TestPlayer.settle(50);
            if (i > 10 && !Scanner.getInstance().isRunning() && db.getLocalTrackIds().size() > 0)
                break;
        }
        // Four, which lies under Other, is gone, because only Artist was kept.
        assertEquals("[One, Three, Two]", TestMusic.tracks(db).keySet().toString());
    }
}
