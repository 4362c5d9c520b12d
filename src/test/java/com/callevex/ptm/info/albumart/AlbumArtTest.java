/*
 * Drives the album-art and artist-image search screens under Robolectric against a local
 * StoreServer, checking which requests reach the server and what ends up saved. Each test starts
 * from ProgramState.freshStart with one scanned track (The Examples / Example Road / Opening
 * Road). It opens a screen the way the app does, through the album context menu or intent extras,
 * and waits on background work with waitFor. Images are compared by the RGB of their top-left
 * pixel against what the server serves, and saved art is checked in AlbumArtManager, the album's
 * coverUrl and the file itself. controller and artistController keep the last built activity so a
 * test can later deliver an ACTION_SEARCH intent to it.
 */
package com.callevex.ptm.info.albumart;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.callevex.ptm.PhoneMediaStore;
import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.TestMusic;
import com.callevex.ptm.TestPlayer;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.info.artists.ActivityArtistSearch;
import com.callevex.ptm.info.data.BingImageSearchItem;
import com.callevex.ptm.info.data.ImageItem;
import com.example.store.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlbumArtManager;
import unnamed.AlbumContextMenuHelper;
import unnamed.ArtistManager;
import unnamed.BitmapCache;
import unnamed.EndlessListAdapter;
import unnamed.LibraryAccess;
import unnamed.LibraryDatabase;
import unnamed.PtmLicenseHelper;
import unnamed.RenderContext;
import unnamed.ToastHelper;
import unnamed.Track;

/**
 * Album art and artist image searches against the stand-in's Google, Discogs and Bing answers.
 * NATIVE graphics: in LEGACY mode BitmapFactory turns any bytes (even a 500 "server error" body)
 * into a 100x100 bitmap, so a failed image download would look like a success.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumArtTest {
    /**
     * Prefix shared by every image URL the server lists in its search answers, so assertions can
     * name results such as album/100.png.
     */
    private static final String IMAGES = "http://wap.operator.example/images/";
    private StoreServer server;
    private Application app;
    private LibraryDatabase db;
    private Track track;

    @Before
    public void start() throws Exception {
        // Every test gets a fresh application state and database, then one tagged track is written
        // to a temporary folder and scanned so track.album.id exists before any screen opens.
        app = ProgramState.freshStart();
        db = (LibraryDatabase) LibraryAccess.openDatabase(app);
        server = StoreServer.start();
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.track(music, "The Examples", "Example Road", 1, "Opening Road");
        TestMusic.scan(db, music);
        track = TestMusic.tracks(db).get("Opening Road");
    }

    private static void waitFor(BooleanSupplier done) {
        // Every wait in this class shares the same 15000 limit.
        TestPlayer.waitFor(done, 15000);
    }

    private static int loadState(EndlessListAdapter adapter) {
        return TestPlayer.loadState(adapter);
    }

    /**
     * The search screens put an EndlessListAdapter on their grid; the cast fails if a screen sets
     * a different adapter.
     */
    private static EndlessListAdapter adapter(GridView g) {
        return (EndlessListAdapter) g.getAdapter();
    }
    private static List<String> urls(EndlessListAdapter a) {
        List<String> u = new ArrayList<String>();
        // Bing results carry mediaURL and the other sources ImageItem.url; any other item type
        // would throw ClassCastException here.
        for (Object o : a.getItems())
            u.add(o instanceof BingImageSearchItem ? ((BingImageSearchItem) o).mediaURL : ((ImageItem) o).url);
        return u;
    }

    private static int pixel(Bitmap b) {
        // Drops the alpha byte so only RGB is compared, e.g. 0xFF336699 becomes 0x336699, which
        // makes two decodes of the same image compare equal.
        return b.getPixel(0, 0) & 0xffffff;
    }

    /** BitmapFactory.decodeFile needs java.io opened (--add-opens) under native graphics; bytes do not. */
    private static int pixelOfFile(String path) throws Exception {
        // Reads the saved file into memory first so decoding goes through decodeByteArray rather
        // than decodeFile.
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return pixel(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** The image as the stand-in serves it. */
    private static int served(String url) throws Exception {
        // Downloads the image a second time, straight from the server, to get the reference pixel
        // a shown or saved image must match.
        try (InputStream in = new URL(url).openStream()) {
            return pixel(BitmapFactory.decodeStream(in));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null)
            return null;
        // A styled toast carries its own view with R.id.toast_text, so its text is read from
        // there; a plain toast has no such view and falls through to the shadow's text.
        if (t.getView() != null && t.getView().findViewById(R.id.toast_text) != null)      // ToastHelper.createStyledToast
            return ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
        return ShadowToast.getTextOfLatestToast();                                          // Toast.makeText (ToastHelper.makeText)
    }

    private static void click(GridView grid, int position) {
        // Builds the item's view from the adapter, because performItemClick needs a view, and
        // asserts true, which Android returns only when an item click listener is set.
        View v = grid.getAdapter().getView(position, null, grid);
        assertTrue(grid.performItemClick(v, position, position));
    }

    private static Bitmap shown(ActivityAlbumArtSearch2 a) {
        return ActivityAlbumArtSearch2.getBitmap(a);
    }

    private ActivityController<ActivityAlbumArtSearch2> controller;

    /** The album context menu's "search album art" item (Main, ActivitySearchResults, the fragments). */
    private ActivityAlbumArtSearch2 openFromContextMenu() {
        // A bare host activity stands in for the screens that own the album context menu; the
        // helper must report the item as handled.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AlbumContextMenuHelper.onContextItemSelected(host, new RoboMenuItem(R.id.album_contex_get_search_album_art2), track.album.id, null));
        ShadowActivity.IntentForResult next = Shadows.shadowOf(host).getNextStartedActivityForResult();
        // Request code 44 and the albumID extra are what the search screen is opened with; a
        // missing extra would read back as -1 and fail.
        assertEquals(44, next.requestCode);
        assertEquals(ActivityAlbumArtSearch2.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(track.album.id, next.intent.getLongExtra("albumID", -1));
        // The controller is kept so later steps can send the running activity a new intent with
        // controller.newIntent.
        controller = Robolectric.buildActivity(ActivityAlbumArtSearch2.class, next.intent).setup().visible();
        return controller.get();
    }

    @Test
    public void googleResultsChooseOneAndSave() throws Exception {
        ActivityAlbumArtSearch2 a = openFromContextMenu();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        EndlessListAdapter results = adapter(grid);
        assertEquals("The Examples", text(a, R.id.artist_name));
        assertEquals("Example Road", text(a, R.id.album_name));
        assertEquals(a.getString(R.string.albumartsearchactivity_google), text(a, R.id.text_info));
        assertTrue(((ToggleButton) a.findViewById(R.id.btn_google)).isChecked());
        // Eight is the page size the Google request asks for with rsz=8, so this waits for the
        // whole first page.
        waitFor(() -> results.getItems().size() >= 8);
        assertTrue(server.requests().contains("/ajax/services/search/images?v=1.0&q=The+Examples+Example+Road+album&start=0&rsz=8&key=YOUR_API_KEY"));
        assertEquals(IMAGES + "album/100.png", urls(results).get(0));
        assertEquals(IMAGES + "album/101.png", urls(results).get(1));
        waitFor(() -> shown(a) != null);                        // the first result is downloaded by itself
        // The size line reports the first result's 64x64 image once it has been downloaded without
        // any click.
        assertEquals("64x64 px", text(a, R.id.text_albumart_size));
        assertTrue(server.requests().contains("/images/album/100.png"));

        click(grid, 1);                                         // choose "Second Example"
        // Choosing another result clears the shown bitmap at once, before its own download
        // finishes.
        assertNull(shown(a));
        waitFor(() -> shown(a) != null);
        assertTrue(server.requests().contains("/images/album/101.png"));
        int chosen = pixel(shown(a));
        assertEquals(served(IMAGES + "album/101.png"), chosen);
        // Comparing against both served images proves the shown bitmap is the chosen one and not
        // the first result left over.
        assertNotEquals(served(IMAGES + "album/100.png"), chosen);

        a.findViewById(R.id.btn_save_image_as_albumart).performClick();
        waitFor(a::isFinishing);                                // AlbumArtSaveResultRunnable finishes on success
        String path = AlbumArtManager.getAlbumArtPath(track.album.id);
        assertNotNull(path);
        assertEquals(path, db.getAlbum(track.album.id).coverUrl);
        File file = new File(path);
        assertTrue(file.isFile());
        // The art is written into an n7p_art folder inside the track's own folder, and the same
        // path is stored as the album's coverUrl.
        assertEquals(new File(new File(track.path).getParentFile(), "n7p_art"), file.getParentFile());
        assertTrue(file.getName().startsWith("albumart_n7mobile_The_Examples_Example_Road_"));
        assertEquals(chosen, pixelOfFile(path));
        assertEquals(a.getString(R.string.albumartsearchactivity2_album_art_saved), toast());
    }

    @Test
    public void switchBetweenGoogleAndDiscogsAndSaveFromTheFullSizeDialog() throws Exception {
        ActivityAlbumArtSearch2 a = openFromContextMenu();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        EndlessListAdapter google = adapter(grid);
        // Google must have answered and shown its first image before switching, so the switch
        // starts from a settled state.
        waitFor(() -> google.getItems().size() > 0 && shown(a) != null);

        a.findViewById(R.id.btn_discogs).performClick();        // DiscogsToggleListener
        EndlessListAdapter discogs = adapter(grid);
        // The Discogs toggle installs a new adapter on the same grid instead of refilling the
        // Google one.
        assertNotSame(google, discogs);
        assertEquals(a.getString(R.string.albumartsearchactivity_discogs), text(a, R.id.text_info));
        assertTrue(((ToggleButton) a.findViewById(R.id.btn_discogs)).isChecked());
        assertFalse(((ToggleButton) a.findViewById(R.id.btn_google)).isChecked());
        waitFor(() -> discogs.getItems().size() >= 2 && shown(a) != null);
        assertTrue(server.requests().contains("/search?f=xml&q=The+Examples+Example+Road+album"));
        // Discogs is asked twice: one search, then one request per release, here release 100, to
        // get that release's image.
        assertTrue(server.requests().contains("/release/100?f=xml"));
        assertEquals(IMAGES + "album/100.png", urls(discogs).get(0));  // one image per release, in the search's order

        a.findViewById(R.id.btn_google).performClick();         // GoogleToggleListener: the Google results are kept
        // Switching back must reuse the same adapter instances, so neither source is searched
        // again.
        assertSame(google, adapter(grid));
        assertEquals(a.getString(R.string.albumartsearchactivity_google), text(a, R.id.text_info));
        a.findViewById(R.id.btn_discogs).performClick();
        assertSame(discogs, adapter(grid));

        click(grid, 1);                                         // Discogs' second release
        waitFor(() -> shown(a) != null);
        String url = urls(discogs).get(1);
        a.findViewById(R.id.albumart_icon).performClick();      // AlbumArtIconListener: full size
        // The full-size dialog is read from the activity through
        // ActivityAlbumArtSearch2.getAlbumArtDialog.
        Dialog dialog = ActivityAlbumArtSearch2.getAlbumArtDialog(a);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.albumart_save).performClick(); // AlbumArtSearchClickListener
        waitFor(a::isFinishing);
        // Saving from the dialog must also dismiss it when the activity finishes.
        assertFalse(dialog.isShowing());
        String path = AlbumArtManager.getAlbumArtPath(track.album.id);
        assertTrue(new File(path).isFile());
        // The saved file must hold the second Discogs result, the one chosen, compared by pixel
        // with what the server serves for that URL.
        assertEquals(served(url), pixelOfFile(path));
    }

    /** The first image of a source that answers late does not replace the one chosen meanwhile. */
    @Test
    public void switchingBackBeforeDiscogsAnswersKeepsTheChosenImage() throws Exception {
        ActivityAlbumArtSearch2 a = openFromContextMenu();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        EndlessListAdapter google = adapter(grid);
        waitFor(() -> google.getItems().size() > 0 && shown(a) != null);
        a.findViewById(R.id.btn_discogs).performClick();
        EndlessListAdapter discogs = adapter(grid);
        // Asking the Discogs adapter for a view makes its footer request page 1, so a Discogs
        // answer is in flight while the user goes back to Google.
        grid.getAdapter().getView(0, null, grid);               // as the grid's layout does: the footer asks for page 1
        a.findViewById(R.id.btn_google).performClick();
        click(grid, 1);                                         // Google's "Second Example"
        // Waits until the late Discogs answer has arrived, then settles 500 more so any
        // first-image download it starts has time to land.
        waitFor(() -> discogs.getItems().size() > 0 && shown(a) != null);
        TestPlayer.settle(500);
        // The shown image must still be Google's second result, not the first image of the source
        // that answered late.
        assertEquals(served(IMAGES + "album/101.png"), pixel(shown(a)));
    }

    @Test
    public void aFailedGoogleSearchShowsNoResultsAndSaveHasNoImage() throws Exception {
        // The failure is set before the screen opens, so the very first Google search fails.
        server.failRequests("/ajax/services/search/images");
        ActivityAlbumArtSearch2 a = openFromContextMenu();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 0);
        // The short settle lets the info text update after the grid has emptied.
        TestPlayer.settle(100);
        assertEquals(a.getString(R.string.albumartsearchactivity_no_results_for_google), text(a, R.id.text_info));
        a.findViewById(R.id.btn_save_image_as_albumart).performClick();
        // With no image loaded, save only shows the no-URL toast and never writes album art.
        assertEquals(a.getString(R.string.albumartsearchactivity_no_url_for_image), toast());
        assertNull(AlbumArtManager.getAlbumArtPath(track.album.id));
    }

    @Test
    public void anEmptyQueryShowsNoResults() throws Exception {
        ActivityAlbumArtSearch2 a = openFromContextMenu();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        waitFor(() -> shown(a) != null);
        // controller.newIntent reaches the running activity's onNewIntent, which the single-top
        // launch mode checked in takesItsOwnSearch allows.
        Intent search = new Intent(Intent.ACTION_SEARCH);      // what the search dialog would send back
        search.putExtra(SearchManager.QUERY, "");
        controller.newIntent(search);
        waitFor(() -> grid.getAdapter().getCount() == 0);
        TestPlayer.settle(100);
        // The empty query is sent as q= with nothing after it rather than being skipped.
        assertTrue(server.requests().contains("/ajax/services/search/images?v=1.0&q=&start=0&rsz=8&key=YOUR_API_KEY"));
        assertEquals(a.getString(R.string.albumartsearchactivity_no_results_for_google), text(a, R.id.text_info));
        // Only the results change; the album being searched for stays loaded.
        assertEquals("The Examples", text(a, R.id.artist_name));   // the album is kept

        a.findViewById(R.id.btn_discogs).performClick();        // the same empty query on Discogs
        waitFor(() -> grid.getAdapter().getCount() == 0);
        TestPlayer.settle(100);
        // Switching source reruns the current, empty query on Discogs instead of going back to the
        // album's name.
        assertTrue(server.requests().contains("/search?f=xml&q="));
        assertEquals(a.getString(R.string.albumartsearchactivity_no_results_for_discogs), text(a, R.id.text_info));
    }

    /** The manifest hands the screen's own search to itself, not to the general search. */
    private void takesItsOwnSearch(Activity a) throws Exception {
        // GET_META_DATA is needed for info.metaData to be filled in; a non-zero
        // android.app.searchable value means the manifest points at a searchable resource.
        ActivityInfo info = app.getPackageManager().getActivityInfo(a.getComponentName(), PackageManager.GET_META_DATA);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        assertNotEquals(0, info.metaData.getInt("android.app.searchable"));
        // Searching within the app's own package must resolve to this activity, so the search
        // box's query comes back to the same screen.
        assertTrue(app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()), 0)
                .stream().anyMatch(r -> r.activityInfo.name.equals(a.getClass().getName())));
    }

    @Test
    public void theScreensOwnSearchBoxSearchesImagesForTheTypedWords() throws Exception {
        ActivityAlbumArtSearch2 a = openFromContextMenu();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        waitFor(() -> shown(a) != null);
        takesItsOwnSearch(a);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Demo Quartet"));
        // Album/120.png appears only in the answer for the typed words, so the wait ends once the
        // new results are in.
        waitFor(() -> urls(adapter(grid)).contains(IMAGES + "album/120.png"));
        assertTrue(server.requests().contains("/ajax/services/search/images?v=1.0&q=Demo+Quartet&start=0&rsz=8&key=YOUR_API_KEY"));
        // The album's own first result must be gone, showing the grid was replaced and not
        // appended to.
        assertFalse(urls(adapter(grid)).contains(IMAGES + "album/100.png"));
    }

    private static File cover(File albumDir, String name) throws Exception {
        File cover = new File(albumDir, name);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // Writes a blank 64x64 ARGB PNG; the tests only need a decodable image file under the
            // given name.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return cover;
    }

    private static File texture(File cover) {
        // RenderContext.getTexturePath is called through reflection and gives where the texture
        // for a cover path should be.
        return new File((String) ReflectionHelpers.callStaticMethod(RenderContext.class, "getTexturePath",
                ReflectionHelpers.ClassParameter.from(String.class, cover.getPath())));
    }

    @Test
    public void aCoverInTheAlbumFolderIsStoredAndMainMakesItsTexture() throws Exception {
        File albumDir = new File(track.path).getParentFile();
        File cover = cover(albumDir, "Example Road.png");
        // Rescans from two folders above the album folder so the newly written cover file is seen
        // next to the tracks.
        TestMusic.scan(db, albumDir.getParentFile().getParentFile());
        assertEquals(cover.getPath(), db.getAlbum(track.album.id).coverUrl);
        // No texture exists yet, so the one found later must have been made by Main.
        assertFalse(texture(cover).exists());
        PtmLicenseHelper.acceptLicense(app);
        Robolectric.buildActivity(Main.class).setup();          // the main screen, as the accepted licence gate opens it
        waitFor(texture(cover)::isFile);                        // its first run generates the missing texture
    }

    /** The start's full scan takes the images that the phone's media store lists to the cover search. */
    @Test
    public void theStartsScanFindsTheCoverBesideTheTracks() throws Exception {
        // A separate phone folder holds a new track whose folder also gets an albumart.jpg cover.
        File phone = Files.createTempDirectory("phone").toFile();
        File lantern = TestMusic.track(phone, "Nadia Vale", "Glass Harbour", 1, "Lantern");
        File cover = cover(lantern.getParentFile(), "albumart.jpg");
        // The folder is registered with PhoneMediaStore so Main's full scan finds both the track
        // and the image through it.
        PhoneMediaStore.add(phone);
        PtmLicenseHelper.acceptLicense(app);
        Robolectric.buildActivity(Main.class).setup();          // Main starts the full scan from the media store
        waitFor(texture(cover)::isFile);
        // The cover is attached to the new track's album in the database, not only turned into a
        // texture.
        assertEquals(cover.getPath(), TestMusic.tracks(db).get("Lantern").album.coverUrl);
    }

    private ActivityArtistSearch openArtistSearch(int method) {
        Intent intent = new Intent(app, ActivityArtistSearch.class);
        intent.putExtra("artistName", "The Examples");
        intent.putExtra("searchMethod", method);                // 1 Bing, 2 Discogs, 3 Google
        // The controller is kept so a test can later send the running artist screen a search
        // intent.
        artistController = Robolectric.buildActivity(ActivityArtistSearch.class, intent).setup().visible();
        return artistController.get();
    }

    private ActivityController<ActivityArtistSearch> artistController;

    private String artistsDir() {
        // Saved artist images are expected under PlayTheMusic/artists on external storage.
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "PlayTheMusic/artists").getAbsolutePath();
    }

    private void previewAndSaveFirst(int method, String firstUrl, String searchRequest) throws Exception {
        ActivityArtistSearch a = openArtistSearch(method);
        GridView grid = (GridView) a.findViewById(R.id.artistsearch_gridview);
        EndlessListAdapter results = adapter(grid);
        // Waits for at least one result, and the named search request must have reached the
        // server.
        waitFor(() -> results.getItems().size() > 0);
        assertTrue(server.requests().contains(searchRequest));
        assertEquals(firstUrl, urls(results).get(0));
        click(grid, 0);
        // Clicking a result first downloads the image; the preview screen is started for a result
        // only once that has worked.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult preview = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityAlbumArt.class.getName(), preview.intent.getComponent().getClassName());
        // The preview runs as a separate activity built from the started intent; its save button
        // is labelled with btn_save_image.
        ActivityAlbumArt art = Robolectric.buildActivity(ActivityAlbumArt.class, preview.intent).setup().visible().get();
        assertEquals(a.getString(R.string.btn_save_image), ((TextView) art.findViewById(R.id.albumart_save)).getText().toString());
        art.findViewById(R.id.albumart_save).performClick();    // AlbumArtSaveClickListener -> returnAlbumArt
        assertTrue(art.isFinishing());
        ShadowActivity shadowArt = Shadows.shadowOf(art);
        assertEquals(Activity.RESULT_OK, shadowArt.getResultCode());
        // The preview's result code and intent are fed back to the search screen by hand, as the
        // system would on return, and the settle lets the save finish.
        Shadows.shadowOf(a).receiveResult(preview.intent, shadowArt.getResultCode(), shadowArt.getResultIntent());
        TestPlayer.settle(100);
        String path = ArtistManager.getInstance().getArtistImage(app, "The Examples", false);
        assertNotNull(path);
        // The path is also the assertion message; the file name starts with the artist's name with
        // spaces turned into underscores.
        assertTrue(path, path.startsWith(artistsDir() + "/The_Examples_"));
        // The saved artist image must match the first result as served, pixel for pixel.
        assertEquals(served(firstUrl), pixelOfFile(path));
        assertEquals(a.getString(R.string.artistsearchactivity_image_saved_on_sd_card), toast());
    }

    @Test
    public void anArtistImageFromDiscogs() throws Exception {
        previewAndSaveFirst(2, IMAGES + "artist/10.png", "/search?f=xml&q=The+Examples");
        // Discogs also fetches the artist's detail page, artist/10, to get the image.
        assertTrue(server.requests().contains("/artist/10?f=xml"));
    }

    @Test
    public void theArtistScreensOwnSearchBoxSearchesWithTheMethodInItsAppData() throws Exception {
        ActivityArtistSearch a = openArtistSearch(2);
        GridView grid = (GridView) a.findViewById(R.id.artistsearch_gridview);
        waitFor(() -> adapter(grid).getItems().size() > 0);
        takesItsOwnSearch(a);
        Bundle appData = new Bundle();
        // The screen opened with Discogs (2), but the search's app data asks for Bing (1), and
        // that method must win for this search.
        appData.putInt("searchMethod", 1);                       // Bing
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Demo Quartet").putExtra(SearchManager.APP_DATA, appData);
        artistController.newIntent(search);
        waitFor(() -> urls(adapter(grid)).contains(IMAGES + "artist/12.png"));
        // Bing's request is matched by path and query word only, since the rest of its query
        // string is not checked.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/xml.aspx?") && r.contains("query=Demo+Quartet")));
        assertFalse(urls(adapter(grid)).contains(IMAGES + "artist/10.png"));
    }

    @Test
    public void artistSearchFailures() throws Exception {
        server.failRequests("/search");
        ActivityArtistSearch discogs = openArtistSearch(2);
        GridView g1 = (GridView) discogs.findViewById(R.id.artistsearch_gridview);
        // Any exception from loadState is rethrown as AssertionError, keeping the cause, because a
        // BooleanSupplier cannot throw checked exceptions.
        waitFor(() -> { try { return loadState(adapter(g1)) == 3; } catch (Exception e) { throw new AssertionError(e); } });
        // A failed Discogs search leaves the info line hidden rather than showing a message.
        assertEquals(View.GONE, discogs.findViewById(R.id.artistsearch_info).getVisibility());   // no message

        // Failures are cleared before each phase so the earlier failing path does not affect the
        // next screen.
        server.clearFailures();
        server.failRequests("/xml.aspx");                        // Bing
        ActivityArtistSearch bing = openArtistSearch(1);
        GridView g2 = (GridView) bing.findViewById(R.id.artistsearch_gridview);
        waitFor(() -> { try { return loadState(adapter(g2)) == 3; } catch (Exception e) { throw new AssertionError(e); } });

        server.clearFailures();
        // Searches now work but every /images/ download fails, so only the chosen image's download
        // breaks.
        server.failRequests("/images/");                         // the chosen image
        ActivityArtistSearch image = openArtistSearch(2);
        GridView g3 = (GridView) image.findViewById(R.id.artistsearch_gridview);
        waitFor(() -> adapter(g3).getItems().size() > 0);
        click(g3, 0);
        waitFor(() -> image.getString(R.string.downloading_error).equals(toast()));
        // After the failed download no preview screen is started and no artist image is recorded.
        assertNull(Shadows.shadowOf(image).peekNextStartedActivityForResult());
        assertNull(ArtistManager.getInstance().getArtistImage(app, "The Examples", false));
    }
}
