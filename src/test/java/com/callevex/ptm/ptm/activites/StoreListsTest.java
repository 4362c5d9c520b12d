/*
 * Drives the store screens under Robolectric. Each test resets the program state, opens the
 * library database and starts a local store server. It then either runs a background download
 * through ScanScheduler and waits for a preference timestamp, or opens ActivityAlbumList or
 * ActivityTrackList with the intent extras the app itself sends and polls the EndlessListAdapter's
 * load state. Assertions check the exact request paths the server recorded and what reached the
 * database, the list rows or the media player. The scheduler field is set only by the download
 * helpers, and stop() shuts it down after each test.
 */
package com.callevex.ptm.ptm.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.TestMusic;
import com.callevex.ptm.TestPlayer;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;
import com.callevex.ptm.ptm.meta.ComponentMusicButton;
import com.example.store.StoreServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AlbumSummary;
import unnamed.ArtistRecommendation;
import unnamed.ArtistRecommendationDownloader;
import unnamed.AudioPlayer;
import unnamed.CurrentFragmentTracker;
import unnamed.EndlessListAdapter;
import unnamed.Genre;
import unnamed.GenreSchema;
import unnamed.LibraryAccess;
import unnamed.LibraryDatabase;
import unnamed.PtmLicenseHelper;
import unnamed.SamplePlayer;
import unnamed.ScanScheduler;

/**
 * The store's album and track lists, the sample button, and the genre and recommendation
 * downloads, against the stand-in store server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreListsTest {
    /**
     * Prefix of every request path the server records; assertions append the service path and
     * query string to it and compare whole strings, so parameter order matters.
     */
    private static final String SERVICES = "/android-ptm/services/";
    /**
     * Started anew before every test; requests() lists the paths it has received so far, and
     * failRequests/clearFailures switch error replies on and off.
     */
    private StoreServer server;
    private Application app;
    private LibraryDatabase db;
    /**
     * Stays null unless a test called downloadGenres or downloadRecommendations, which is why
     * stop() checks it before shutting it down.
     */
    private ScanScheduler scheduler;

    /**
     * The program state is reset before the database is opened on the new Application, so no test
     * sees rows or preferences left by an earlier one.
     */
    @Before
    public void start() throws Exception {
        app = ProgramState.freshStart();
        db = (LibraryDatabase) LibraryAccess.openDatabase(app);
        server = StoreServer.start();
    }

    @After
    public void stop() {
        if (scheduler != null)
            scheduler.shutdown();
    }
    /**
     * Every wait in this class shares a 15000 ms limit, and TestPlayer.waitFor does the polling.
     */
    private static void waitFor(BooleanSupplier done) {
        TestPlayer.waitFor(done, 15000);
    }

    /**
     * The tests rely on these values: 2 once a short page has ended the list and no loading row is
     * left, 0 while more pages may follow, and 3 after a failed request.
     */
    private static int loadState(EndlessListAdapter adapter) {
        return TestPlayer.loadState(adapter);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /**
     * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so the
     * EndlessListAdapter has to be unwrapped before its items and state can be read.
     */
    private static EndlessListAdapter adapter(ListView list) {
        return (EndlessListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
    /**
     * The item lists hold RemoteTrack or AlbumSummary objects, so this one helper serves both list
     * screens; any other item type fails the cast.
     */
    private static List<String> names(EndlessListAdapter a) {
        List<String> names = new ArrayList<String>();
        for (Object o : a.getItems())
            names.add(o instanceof RemoteTrack ? ((RemoteTrack) o).name : ((AlbumSummary) o).name);
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window, so the decor view
     * and the list children can be looked up afterwards.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * The scheduler gives no completion signal, so the end of the download is recognised by the
     * timestamp preference it writes when it finishes.
     */
    private void downloadGenres() {
        scheduler = new ScanScheduler();
        scheduler.requestGenreDownload();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        waitFor(() -> prefs.contains("RemoteDownloaderInvoker.LastRemoteGenreDownloadTime"));
    }

    /** Store mode on the main screen: the genre's "more" tile opens the album list (PlaneView.onRelease). */
    private ActivityAlbumList openGenre(String name) {
        // Turning the genre filter on makes getFilterIds return genre ids. The loop keeps the id
        // whose genre name matches, and genreId stays null if no genre has that name.
        CurrentFragmentTracker.setFilter(GenreSchema.class, true);
        Long genreId = null;
        for (Object id : CurrentFragmentTracker.getFilterIds())
            if (LibraryAccess.getGenre((Long) id).name.equals(name))
                genreId = (Long) id;
        // The last tile of a genre is its "more" tile, identified by an id below -1. The album
        // list receives that tile id as "id", not the genre's own id.
        LinkedList tiles = CurrentFragmentTracker.getAlbumsForFilter(genreId);
        Long more = (Long) tiles.getLast();
        assertTrue(more < -1);
        Intent intent = new Intent(app, ActivityAlbumList.class);
        intent.putExtra("mode", ActivityAlbumList.Mode.GENRE);
        intent.putExtra("id", more.longValue());
        return open(ActivityAlbumList.class, intent);
    }

    /** A click on an album row starts ActivityTrackList (AlbumListAdapter.onItemClick). */
    private ActivityTrackList clickAlbum(ActivityAlbumList albums, int index) {
        ListView list = list(albums);
        // Header rows come first in the ListView, so album index 0 sits at position
        // getHeaderViewsCount().
        int position = list.getHeaderViewsCount() + index;
        // The row view is built only to pass to the click. The shadow records the startActivity
        // instead of launching it, so the captured intent is opened by hand.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = Shadows.shadowOf(albums).getNextStartedActivity();
        return open(ActivityTrackList.class, next);
    }

    @Test
    public void aGenreDownloadFillsTheLibrarysGenres() {
        downloadGenres();

        // With albumsLimit=2 the main page gives each genre two albums, which is why exactly two
        // albums per genre appear below.
        assertTrue(server.requests().contains(SERVICES + "genres/mainpage?albumsLimit=2&clientId=" + ArtistRecommendationDownloader.getInstance().getClientId()));
        List<String> genres = new ArrayList<String>();
        for (Genre g : db.getGenres())
            genres.add(g.name + "=" + g.remoteId);
        assertEquals(Arrays.asList("Rock=1", "Jazz=2", "Pop=3"), genres);
        assertEquals(3, db.getGenreDownloadIds().size());
        List<String> albums = new ArrayList<String>();
        // The download ids come back in genre order: Rock gives 100 and 101, Jazz gives 110 and
        // 111, and Pop gives 102 and 104.
        for (Object id : db.getAlbumDownloadIds())
            albums.add(LibraryAccess.getAlbum((Long) id).name + "=" + LibraryAccess.getAlbum((Long) id).remoteId);
        assertEquals(Arrays.asList("Example Road=100", "Second Example=101", "Sample Sessions=110", "Blue Samples=111",
                "Example Hits=102", "Example Remixed=104"), albums);
        // Robolectric records sent broadcasts on the application, so the refresh action sent after
        // the download can be found by its action string.
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.belmenix.n7player.REFRESH_DB_INTENT".equals(i.getAction())));
    }

    @Test
    public void aGenresAlbums() {
        downloadGenres();
        ActivityAlbumList albums = openGenre("Rock");
        EndlessListAdapter adapter = adapter(list(albums));
        // The album list fetches genres/albums with limit=10 itself, so it shows five Rock albums
        // where the main page stored only two.
        waitFor(() -> loadState(adapter) == 2);

        // The accent text combines the list mode with the genre name.
        assertEquals("Genre Rock", text(albums.getWindow().getDecorView(), R.id.ptm_accent_text));
        assertTrue(server.requests().contains(SERVICES + "genres/albums?configItemId=1&offset=0&limit=10"));
        assertEquals(Arrays.asList("Example Road", "Second Example", "Live Example", "Example Unplugged", "Example Box"), names(adapter));
    }

    @Test
    public void anAlbumsTrackList() {
        downloadGenres();
        ActivityAlbumList albums = openGenre("Rock");
        EndlessListAdapter albumAdapter = adapter(list(albums));
        waitFor(() -> loadState(albumAdapter) == 2);

        ActivityTrackList tracks = clickAlbum(albums, 0);
        EndlessListAdapter adapter = adapter(list(tracks));
        waitFor(() -> loadState(adapter) == 2);

        assertEquals("Album Example Road", text(tracks.getWindow().getDecorView(), R.id.ptm_accent_text));
        // Child 0 is the album header row, filled from music/albums/single/100 with artist, album
        // and year. The tracks come from products with limit=6.
        View header = list(tracks).getChildAt(0);
        assertEquals("The Examples", text(header, R.id.text1));
        assertEquals("Example Road", text(header, R.id.text2));
        assertEquals("2001", text(header, R.id.text3));
        assertTrue(server.requests().contains(SERVICES + "music/albums/single/100"));
        assertTrue(server.requests().contains(SERVICES + "music/album/products/100?offset=0&limit=6"));
        assertEquals(Arrays.asList("Opening Road", "Middle Mile", "Closing Gate"), names(adapter));
    }

    @Test
    public void anArtistsAlbumsPageToTheSecondPage() {
        Intent intent = new Intent(app, ActivityTrackList.class);   // as AlbumListAdapter sends it
        intent.putExtra("mode", ActivityTrackList.Mode.ALBUM);
        intent.putExtra("id", "100");
        intent.putExtra("albumName", "Example Road");
        intent.putExtra("artistName", "The Examples");
        intent.putExtra("pubDate", "2001");
        ActivityTrackList tracks = open(ActivityTrackList.class, intent);
        View showArtist = tracks.findViewById(R.id.btn_show_artist);
        waitFor(showArtist::hasOnClickListeners);              // album header answered
        showArtist.performClick();                             // ArtistAlbumsClickListener
        Intent artist = Shadows.shadowOf(tracks).getNextStartedActivity();
        assertEquals(ActivityAlbumList.Mode.ARTIST, artist.getSerializableExtra("mode"));
        // The artist id "10" is not in the intent the test built. It reaches the artist intent
        // only through the album header reply.
        assertEquals("10", artist.getStringExtra("id"));
        assertEquals("The Examples", artist.getStringExtra("artistName"));

        ActivityAlbumList albums = open(ActivityAlbumList.class, artist);
        ListView list = list(albums);
        EndlessListAdapter adapter = adapter(list);
        // Ten items with state 0 means one full page is in and more may follow; the settle lets
        // the list draw its header and rows.
        waitFor(() -> adapter.getItems().size() == 10 && loadState(adapter) == 0);
        TestPlayer.settle(100);
        assertEquals("Artist The Examples", text(albums.getWindow().getDecorView(), R.id.ptm_accent_text));
        assertEquals("The Examples", text(list.getChildAt(0), R.id.text1));   // artists/single header
        assertTrue(server.requests().contains(SERVICES + "music/artist/albums/10?offset=0&limit=10"));
        assertEquals(2 + 10 + 1, list.getCount());                            // headers, page, loading row

        list.setSelection(list.getCount() - 1);                // scroll to the loading row: getView asks for the next page
        waitFor(() -> loadState(adapter) == 2);
        assertTrue(server.requests().contains(SERVICES + "music/artist/albums/10?offset=10&limit=10"));
        // The second page returns 2 albums, fewer than the limit of 10, so the list ends in state
        // 2 with no loading row. That gives 2 headers plus 12 albums.
        assertEquals(12, adapter.getItems().size());
        assertEquals(Arrays.asList("Example Returns", "Example Forever"), names(adapter).subList(10, 12));
        assertEquals(2 + 12, list.getCount());
    }

    @Test
    public void aServerErrorShowsTheListsErrorRow() {
        // Every request under the artist-albums path fails until clearFailures, so the first page
        // load ends in state 3.
        server.failRequests(SERVICES + "music/artist/albums/10");
        Intent intent = new Intent(app, ActivityAlbumList.class);   // as ActivitySearchResults sends it
        intent.putExtra("mode", ActivityAlbumList.Mode.ARTIST);
        intent.putExtra("id", "10");
        intent.putExtra("artistName", "The Examples");
        ActivityAlbumList albums = open(ActivityAlbumList.class, intent);
        ListView list = list(albums);
        EndlessListAdapter adapter = adapter(list);
        waitFor(() -> loadState(adapter) == 3);
        TestPlayer.settle(100);

        int footer = list.getHeaderViewsCount();               // no items: the footer follows the headers
        assertEquals(footer + 1, list.getCount());
        // This assertSame holds only if the adapter hands back one stored error view instead of
        // building a new one on each call.
        View errorRow = adapter.getView(0, null, list);         // state 3: the adapter's row_ptm_error view
        assertSame(errorRow, list.getChildAt(footer - list.getFirstVisiblePosition()));

        server.clearFailures();                                // a click on the error row tries again
        list.performItemClick(errorRow, footer, footer);
        // State 1 is excluded while the retry runs; the wait ends once items are present.
        waitFor(() -> loadState(adapter) != 1 && adapter.getItems().size() > 0);
        assertEquals(10, adapter.getItems().size());
    }

    @Test
    public void theSampleButtonPlaysASampleAndStops() {
        String sample = "http://wap.operator.example/samples/1000.wav";
        // ShadowMediaPlayer plays only data sources registered with media info. Here the sample is
        // 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(app, ActivityTrackList.class);
        intent.putExtra("mode", ActivityTrackList.Mode.ALBUM);
        intent.putExtra("id", "100");
        intent.putExtra("albumName", "Example Road");
        intent.putExtra("artistName", "The Examples");
        intent.putExtra("pubDate", "2001");
        ActivityTrackList tracks = open(ActivityTrackList.class, intent);
        ListView list = list(tracks);
        EndlessListAdapter adapter = adapter(list);
        waitFor(() -> loadState(adapter) == 2);
        TestPlayer.settle(100);
        // getChildAt counts only visible children, so the first track row is at the header count
        // minus the first visible position.
        ComponentMusicButton button = (ComponentMusicButton) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())
                .findViewById(R.id.button_listen);
        assertEquals(sample, button.getTrackUrl());
        // The button's icon is compared by the resource id its drawable was created from, which
        // shows whether it is in listen or stop mode.
        assertEquals(R.drawable.ic_btn_listen_selector, icon(button));

        button.performClick();
        TestPlayer.settle(100);
        ShadowMediaPlayer player = Shadows.shadowOf(mediaPlayer());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(sample), player.getDataSource());
        assertEquals(R.drawable.ic_btn_stop_selector, icon(button));
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.belmenix.n7player.PAUSE_INTENT".equals(i.getAction())));

        button.performClick();                                 // the same button again stops it
        TestPlayer.settle(100);
        // A second click on the playing button brings the player back to IDLE and the icon back to
        // listen.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        assertEquals(R.drawable.ic_btn_listen_selector, icon(button));

        button.performClick();                                 // played to its end it stops by itself
        TestPlayer.settle(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Together with the earlier 100 ms, a 1500 ms settle passes the sample's 1000 ms length,
        // so completion alone must return the player to IDLE.
        TestPlayer.settle(1500);
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        assertEquals(R.drawable.ic_btn_listen_selector, icon(button));
    }

    /**
     * Works only for drawables loaded from a resource, which is the case for both button icons.
     */
    private static int icon(ImageView v) {
        return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads two private fields: the SamplePlayer singleton's "player", then that AudioPlayer's
     * "mediaPlayer". If either field is renamed, the lookup throws and the test fails with an
     * AssertionError.
     */
    private static android.media.MediaPlayer mediaPlayer() {
        try {
            Field p = SamplePlayer.class.getDeclaredField("player");
            p.setAccessible(true);
            Field m = AudioPlayer.class.getDeclaredField("mediaPlayer");
            m.setAccessible(true);
            return (android.media.MediaPlayer) m.get(p.get(SamplePlayer.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The licence accepted with data sending, and one local album of a store artist. */
    private void localLibraryWithDataSending() throws Exception {
        PtmLicenseHelper.acceptLicense(app);
        PtmLicenseHelper.setSendDataAccepted(app, true);
        PtmLicenseHelper.activateSendingData(app);              // both levels 3, as the licence's "agree" does
        // A temporary folder with one scanned track gives The Examples exactly one local album,
        // Example Road, which the limits below are measured against.
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.track(music, "The Examples", "Example Road", 1, "Opening Road");
        TestMusic.scan(db, music);
    }

    /** Chooses a level in the settings screen's level dialog, as the user does. */
    private void chooseLevel(String key, int level) {
        // A new settings activity is built on each call. The loop finds the preference's position
        // by identity and clicks it, which opens its level dialog.
        ActivityPreferencesMain settings = Robolectric.buildActivity(ActivityPreferencesMain.class).setup().get();
        android.widget.ListAdapter entries = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < entries.getCount(); i++)
            if (entries.getItem(i) == settings.findPreference(key))
                settings.getPreferenceScreen().onItemClick(null, null, i, 0);
        // The dialog opened by the click is the latest one, so its seek bar and positive button
        // are those of the chosen preference.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.recommendations_level_picker)).setProgress(level);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestPlayer.settle(50);
    }

    /** What the main screen does when told REQUEST_ALBUM_RECOMMENDATIONS. */
    private void downloadRecommendations() {
        scheduler = new ScanScheduler();
        // Like downloadGenres, completion is read from the timestamp preference that the
        // recommendation download writes.
        scheduler.requestAlbumRecommendationsDownload();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        waitFor(() -> prefs.contains("RemoteDownloaderInvoker.LastRecommendationDownloadTime"));
    }

    @Test
    public void extraAlbumsAreDownloadedAtTheChosenAlbumLevel() throws Exception {
        localLibraryWithDataSending();
        // Artist level 0 turns artist recommendations off, which shows up below as artistsLimit=0
        // and an empty artist table.
        chooseLevel("pref_recommendations_artist_level_dialog", 0);
        chooseLevel("pref_recommendations_album_level_dialog", 2);
        // The album dialog stores its level as a long under this key; -1 would mean nothing was
        // written.
        assertEquals(2L, PreferenceManager.getDefaultSharedPreferences(app).getLong("com.belmenix.n7player.album_recommendation_level_pref", -1));
        downloadRecommendations();

        String client = ArtistRecommendationDownloader.getInstance().getClientId();
        // 2 albums beyond the artist's 1 local album
        assertTrue(server.requests().contains(SERVICES + "music/getArtistAlbumsByArtistName?artistName=The+Examples&offset=0&limit=3&clientId=" + client));
        assertTrue(server.requests().contains(SERVICES + "music/getRecommendedArtists?clientId=" + client + "&artistsLimit=0"));
        // Example Road (100) is already in the local library, so the downloaded ids are the next
        // two store albums of the artist.
        assertEquals(Arrays.asList("101", "102"), new ArrayList<Object>(db.getRecommendationRemoteIds()));
        assertTrue(db.getArtistRecommendations().isEmpty());
    }

    @Test
    public void artistRecommendationsAreDownloadedAtTheChosenArtistLevel() throws Exception {
        localLibraryWithDataSending();
        // Writing level 1 first makes the dialog's choice of 2 a raise from 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("com.belmenix.n7player.artist_recommendation_level_pref", 1).commit();
        chooseLevel("pref_recommendations_artist_level_dialog", 2);   // raised from 1: asks for recommendations
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.belmenix.n7player.REQUEST_ALBUM_RECOMMENDATIONS".equals(i.getAction())));
        downloadRecommendations();

        String client = ArtistRecommendationDownloader.getInstance().getClientId();
        assertTrue(server.requests().contains(SERVICES + "music/getArtistAlbumsByArtistName?artistName=The+Examples&offset=0&limit=4&clientId=" + client));
        // artistsLimit=2 follows the artist level chosen in the dialog.
        assertTrue(server.requests().contains(SERVICES + "music/getRecommendedArtists?clientId=" + client + "&artistsLimit=2"));
        List<String> artists = new ArrayList<String>();
        for (Object o : db.getArtistRecommendations())
            artists.add(LibraryAccess.getArtist(((ArtistRecommendation) o).artistId).name + "=" + ((ArtistRecommendation) o).remoteId);
        // Sorting with natural order removes the dependence on database order, so "Sample Band"
        // comes before "The Examples".
        artists.sort(null);
        assertEquals(Arrays.asList("Sample Band=11", "The Examples=10"), artists);
    }
}
