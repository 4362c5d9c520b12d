/*
 * Tests the search results screen and the search suggestions provider against a library the
 * scanner filled. setUp builds a TestPlayer library of three tracks, adds one "Moon" track under
 * the same root, rescans it and registers that track's media so it can play. Tests that need store
 * results start a StoreServer themselves, and the others make no store requests. The helpers lay
 * the list out by hand, turn each row into a string of its visible texts in brackets, tap rows by
 * position and read the intent that each tap started.
 */
package com.callevex.ptm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.TestMusic;
import com.callevex.ptm.TestPlayer;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.ptm.activites.ActivityAlbumList;
import com.callevex.ptm.ptm.activites.ActivityTrackList;
import com.example.store.StoreServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.LibraryAccess;
import unnamed.LibraryDatabase;
import unnamed.PtmLicenseHelper;
import unnamed.Track;

/**
 * Search: the results screen over the library and the stand-in store, and the suggestions
 * provider, on a library the scanner filled.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Built in setUp; gives the Application, the player and the original tracks.
     */
    private TestPlayer test;
    /**
     * The scanned Moon Song. Its album id and path appear in the expected intents and suggestion
     * data.
     */
    private Track moon;

    @Before
    public void setUp() throws Exception {
        test = new TestPlayer(2000);             // One/Two/Three by Artist on Album
        // Three parent steps up from track One's file reach the folder the library was built from,
        // so the Moon track is added under the same root.
        File music = new File(test.tracks.get("One").path).getParentFile().getParentFile().getParentFile();
        TestMusic.track(music, "Moon Band", "Moon Album", 1, "Moon Song");   // "Moon" hits one track, one album, one artist
        LibraryDatabase db = (LibraryDatabase) LibraryAccess.getDatabase();
        // Rescanning is what puts Moon Song, Moon Album and Moon Band into the database; writing
        // the file alone does not.
        TestMusic.scan(db, music);
        moon = TestMusic.tracks(db).get("Moon Song");
        // Giving the track a 2000 ms length lets it play, and it is why its search row shows
        // 00:02.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(moon.path), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    // ------------------------------------------------------------------ helpers

    private static String texts(View v) {
        // Hidden or null views add nothing, so a row is compared only by the text a user would
        // see.
        if (v == null || v.getVisibility() != View.VISIBLE)
            return "";
        // CheckBox is a TextView but is skipped. Other TextViews become "[text]" and groups join
        // their children's text in child order, for example "[Moon Album][Moon Band]".
        if (v instanceof TextView && !(v instanceof CheckBox))
            return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** As SearchManager delivers a typed search: ACTION_SEARCH with SearchManager.QUERY. */
    private ActivitySearchResults search(String q) {
        // setClass aims the search intent straight at the results activity. The settle lets the
        // local query post its rows.
        Intent i = new Intent(Intent.ACTION_SEARCH).setClass(test.app, ActivitySearchResults.class).putExtra(SearchManager.QUERY, q);
        ActivitySearchResults a = Robolectric.buildActivity(ActivitySearchResults.class, i).setup().get();
        TestPlayer.settle(100);
        return a;
    }

    /** As SearchManager delivers a tapped suggestion: the row's action and intent data, plus the typed text. */
    private ActivitySearchResults suggestionTapped(String data) {
        // A tapped suggestion carries its intent data as the URI, while QUERY holds the typed
        // prefix "Moo".
        Intent i = new Intent(Intent.ACTION_SEARCH, Uri.parse(data)).setClass(test.app, ActivitySearchResults.class)
                .putExtra(SearchManager.QUERY, "Moo");
        return Robolectric.buildActivity(ActivitySearchResults.class, i).setup().get();
    }

    /** The suggestion query SearchManager makes with searchSuggestSelection " ?". */
    private Cursor suggest(String typed) {
        Uri uri = Uri.parse("content://" + SearchSuggestionsProvider.authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The selection " ?" with the typed text as its only argument is the same query the
        // suggestions test reads back.
        return test.app.getContentResolver().query(uri, null, " ?", new String[] { typed }, null);
    }

    private static ListView list(ActivitySearchResults a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** Lays the list out tall enough for every row. */
    private static void layOut(ListView l) {
        // Without a measured height the list creates no child views, so getChildAt would return
        // null. At 4000 px every row in these tests gets a child.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
    }

    private static List<String> rows(ListView l) {
        // Laying out again before reading makes sure rows added since the last pass have views.
        layOut(l);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < l.getChildCount(); i++)
            rows.add(texts(l.getChildAt(i)));
        return rows;
    }

    /** Waits for the store's three answers (network threads, then main-looper posts). */
    private static void awaitStore(ListView l, int expectedCount) {
        // Polls for up to 5000 ms in 100 ms steps and stops once the count matches. A timeout does
        // not fail here; the assertions that follow do. With an expected count of 0 the loop can
        // end at once, leaving only the closing 200 ms settle.
        for (int t = 0; t < 5000 && l.getAdapter().getCount() != expectedCount; t += 100) {
            TestPlayer.settle(100);
            layOut(l);                                           // footer rows start their page requests from getView
        }
        TestPlayer.settle(200);
    }

    private static void tap(ListView list, int pos) {
        layOut(list);
        // Children are indexed from the first visible position, so an adapter position is
        // converted before the lookup.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        assertNotNull("row " + pos, row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        TestPlayer.settle(100);
    }

    private static String accent(ActivitySearchResults a) {
        return ((TextView) a.findViewById(R.id.ptm_accent_text)).getText().toString();
    }

    private static Intent started(android.app.Activity a) {
        // Robolectric removes the intent it returns, so each call after a tap yields the intent
        // that tap started.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void aWordMatchingTrackAlbumAndArtistListsAllThreeAndEachOpens() throws Exception {
        StoreServer.start();                                     // nothing named "Moon" in the store: its sections drop out
        PtmLicenseHelper.acceptLicense(test.app);
        Robolectric.buildActivity(Main.class).setup();          // the queue reaches the player only through Main
        TestPlayer.settle(200);

        ActivitySearchResults a = search("Moon");
        ListView l = list(a);
        // Six rows make three sections, each a header plus one row: artist, album and track.
        awaitStore(l, 6);
        // The accent counts only local results. The store search test shows "0 results" while
        // store rows are listed.
        assertEquals("3 results for 'Moon'", accent(a));
        assertEquals(Arrays.asList("[1 artist]", "[Moon Band]", "[1 album]", "[Moon Album][Moon Band]", "[1 track]",
                "[Moon Song][Moon Band][00:02][Moon Album]"), rows(l));

        // Position 1 is the artist row under the "1 artist" header; the header sits at 0, the
        // album at 3 and the track at 5.
        tap(l, 1);                                               // artist -> browser on its albums
        Intent artist = started(a);
        assertEquals(MusicCatalogBrowserActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("Moon Band", artist.getStringExtra("artist_name"));

        tap(l, 3);                                               // album -> browser on its tracks
        Intent album = started(a);
        assertEquals(5, album.getIntExtra(MusicCatalogBrowserActivity.browserDataExtra, 0));
        assertEquals(Long.valueOf(moon.album.id), album.getSerializableExtra("albumID"));
        // Opening the browser from the captured intent checks that it really shows the album's
        // tracks: child 0 is the album and band header.
        FragmentActivity tracks = Robolectric.buildActivity(MusicCatalogBrowserActivity.class, album).setup().get();
        TestPlayer.settle(100);
        ListView trackList = ((ListFragment) tracks.getSupportFragmentManager().findFragmentById(R.id.browser_fragment)).getListView();
        assertEquals("[Moon Album][Moon Band]", texts(trackList.getChildAt(0)));

        tap(l, 5);                                               // track -> queue of that track, Main, playing
        assertEquals(Main.class.getName(), started(a).getComponent().getClassName());
        TestPlayer.settle(300);
        // The queue holds only Moon Song's id, so the tap replaced the queue instead of adding to
        // it.
        assertEquals(Arrays.asList(moon.trackId), test.player.getPlaylist());
        assertTrue(test.player.isPlaying());
        assertEquals("Moon Song", test.playing());
    }

    @Test
    public void noLocalMatchShowsTheEmptyState() throws Exception {
        StoreServer server = StoreServer.start();
        ActivitySearchResults a = search("zzz");
        ListView l = list(a);
        // The accent is checked before awaitStore, so it is set from the local search alone.
        assertEquals("0 results for 'zzz'", accent(a));
        awaitStore(l, 0);
        assertEquals(0, l.getAdapter().getCount());
        assertEquals(0, l.getChildCount());
        assertEquals(3, server.requests().size());               // search/artists, search/albums, search/products ?q=zzz&offset=0&limit=7
    }

    @Test
    public void storeResultsListAlbumsFromTheStandInAndOpenTheStoreLists() throws Exception {
        StoreServer server = StoreServer.start();
        ActivitySearchResults a = search("Sample");
        ListView l = list(a);
        // Five rows: a store artist header with Sample Band, and a store album header with two
        // albums.
        awaitStore(l, 5);
        assertEquals("0 results for 'Sample'", accent(a));
        assertEquals(Arrays.asList("[Artists in the store]", "[Sample Band]", "[Albums in the store]", "[Sample Sessions][Sample Band]",
                "[Blue Samples][Sample Band]"), rows(l));
        assertTrue(server.requests().contains("/android-ptm/services/search/albums?q=Sample&offset=0&limit=7"));

        tap(l, 3);                                               // store album -> store track list
        Intent album = started(a);
        assertEquals(ActivityTrackList.class.getName(), album.getComponent().getClassName());
        assertEquals(ActivityTrackList.Mode.ALBUM, album.getSerializableExtra("mode"));
        // Sample Sessions has store id 110, and its year 1999 is passed on so the track list
        // header needs no extra request.
        assertEquals("110", album.getStringExtra("id"));
        assertEquals("Sample Sessions", album.getStringExtra("albumName"));
        assertEquals("Sample Band", album.getStringExtra("artistName"));
        assertEquals("1999", album.getStringExtra("pubDate"));

        // The same results activity is tapped again, and its next started intent belongs to this
        // tap.
        tap(l, 1);                                               // store artist -> store album list
        Intent artist = started(a);
        assertEquals(ActivityAlbumList.class.getName(), artist.getComponent().getClassName());
        assertEquals("11", artist.getStringExtra("id"));
        assertEquals("Sample Band", artist.getStringExtra("artistName"));
    }

    @Test
    public void moreThanSixStoreAlbumsGiveAMoreRow() throws Exception {
        StoreServer server = StoreServer.start();
        ActivitySearchResults a = search("Example");             // 8 store albums, 1 artist, 0 products
        ListView l = list(a);
        // Ten rows: artist header, one artist, album header, six of the seven albums asked for,
        // and a more row. Fetching 7 and showing 6 is what reveals more albums exist.
        awaitStore(l, 10);
        List<String> rows = rows(l);
        assertEquals("[Example Unplugged][The Examples]", rows.get(8));
        assertEquals("", rows.get(9));                           // row_ptm_more_data
        // Tapping the more row asks for the next page at offset 7, the number already fetched.
        tap(l, 9);
        awaitStore(l, 11);                                       // header + 8 albums + 1 artist section of 2
        assertTrue(server.requests().contains("/android-ptm/services/search/albums?q=Example&offset=7&limit=7"));
        assertEquals("[Example Box][The Examples]", rows(l).get(10));
    }

    @Test
    public void suggestionsForATypedPrefixAndTheirRowsOpen() throws Exception {
        // "Moo" is a prefix of Moon Album, Moon Band and Moon Song, so there is one suggestion of
        // each kind.
        Cursor c = suggest("Moo");
        assertEquals(3, c.getCount());
        List<String> got = new ArrayList<String>();
        List<String> data = new ArrayList<String>();
        while (c.moveToNext()) {
            got.add(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)) + "|"
                    + c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)) + "|"
                    + c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)));
            data.add(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        }
        c.close();
        assertEquals(Arrays.asList("Moon Album|Moon Band|android.intent.action.SEARCH", "Moon Band|1 album|android.intent.action.SEARCH",
                "Moon Song|Moon Band - Moon Album|android.intent.action.SEARCH"), got);
        // The suggestion data is "automaticsearch", a kind, then names with spaces written as "+".
        // An album suggestion also ends with the local album id.
        assertEquals("automaticsearch album Moon+Band Moon+Album " + moon.album.id, data.get(0));
        assertEquals("automaticsearch artist Moon+Band", data.get(1));
        assertTrue(data.get(2).startsWith("automaticsearch track %2F"));   // URL-encoded path

        // Tapping a suggestion opens its target directly and finishes the results screen instead
        // of listing results.
        ActivitySearchResults a = suggestionTapped(data.get(0));
        Intent i = started(a);
        assertEquals(Long.valueOf(moon.album.id), i.getSerializableExtra("albumID"));
        assertTrue(a.isFinishing());
        a = suggestionTapped(data.get(1));
        assertEquals("Moon Band", started(a).getStringExtra("artist_name"));
        a = suggestionTapped(data.get(2));
        i = started(a);                                          // null before the getTrackIdByPath mend
        assertNotNull(i);
        // A track suggestion opens the browser on that track's album, with the same extras an
        // album row gives.
        assertEquals(5, i.getIntExtra(MusicCatalogBrowserActivity.browserDataExtra, 0));
        assertEquals(Long.valueOf(moon.album.id), i.getSerializableExtra("albumID"));

        // A prefix that matches nothing returns an empty cursor rather than null.
        Cursor none = suggest("qqq");
        assertEquals(0, none.getCount());
        none.close();
    }

}
