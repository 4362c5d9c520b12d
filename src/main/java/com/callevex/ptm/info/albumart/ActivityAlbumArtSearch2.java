/*
 * Lets the user find cover art for an album on one of two search sources, preview a chosen image
 * and save it as that album's art. An incoming intent yields a query, showSearchResults binds the
 * source's adapter to the grid and downloads the first result, or waits for one through an
 * observer, and grid clicks start further downloads. Downloads run through RequestManager, and
 * onSuccess or onError accept only the response whose id matches the latest request. A save
 * request either saves the held bitmap at once, repeats the last error, or sets a flag so
 * onSuccess saves when the image arrives. The public static accessors expose the private state to
 * the listener, observer and task classes wired up in onCreate.
 */
package com.callevex.ptm.info.albumart;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;
import com.callevex.ptm.common.FontTextView;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.info.data.BingImageSearchItem;
import com.callevex.ptm.info.data.ImageItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.UiUtils;
import unnamed.LinkClickListener;
import unnamed.SaveClickListener;
import unnamed.DiscogsToggleListener;
import unnamed.GoogleToggleListener;
import unnamed.AlbumArtIconListener;
import unnamed.AdapterChangeObserver;
import unnamed.AlbumArtSearchClickListener;
import unnamed.AlbumArtAdapterObserver;
import unnamed.AlbumArtSearchTask;
import unnamed.DiscogsAlbumArtAdapter;
import unnamed.GoogleAlbumArtAdapter;
import unnamed.AlbumArtUtils;
import unnamed.AlbumArtManager;
import unnamed.LibraryAccess;
import unnamed.Album;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import unnamed.RequestManager;
import unnamed.ResultListener;
import unnamed.ResponseMessage;
import unnamed.ImageCallback;
import unnamed.EndlessListAdapter;
import unnamed.Logger;
import unnamed.UpdateUrlBuilder;
import unnamed.ToastHelper;
import unnamed.PolishCharMapper;
import unnamed.QueueThread;

public class ActivityAlbumArtSearch2 extends ActionBarActivity implements AdapterView.OnItemClickListener, ResultListener, ImageCallback {

    private AutoImageView albumArtIcon;
    private TextView sizeText;
    private Bitmap bitmap;
    /**
     * URL of the image last chosen for download. It stays null until the first download starts,
     * and the dialog and save paths check it before acting.
     */
    private String imageUrl;
    private Long albumId;
    private ProgressDialog progressDialog;
    /**
     * Id returned by the latest byte request. Responses carrying any other id belong to an earlier
     * selection and are dropped.
     */
    private int downloadTaskId;
    private TextView infoText;
    private String artistName;
    private String albumName;
    private GridView gridview;

    /**
     * One adapter per source, created lazily and kept across toggles so switching back shows the
     * results already loaded. They are dropped when a new intent changes the query.
     */
    private EndlessListAdapter googleAdapter = null;
    private EndlessListAdapter discogsAdapter = null;
    private EndlessListAdapter staleAdapter = null;

    private ToggleButton googleToggle;
    private ToggleButton discogsToggle;

    private String query;
    private Dialog dialog;
    private String searchUrl;
    private FontTextView linkText;
    /**
     * Adapter and observer still waiting for a first result to preview. At most one such observer
     * is registered at a time.
     */
    private EndlessListAdapter currentAdapter = null;
    private DataSetObserver currentObserver = null;

    /**
     * One shared observer, registered on every adapter this activity creates and unregistered
     * before that adapter is discarded.
     */
    private DataSetObserver adapterObserver = null;
    /**
     * pendingSave is set when a save is requested while the download is still running.
     * pendingMessage holds the last error so a later save request can show it again instead of
     * waiting.
     */
    private boolean pendingSave;
    private String pendingMessage;

    // 3 = Google, 2 = Discogs
    private int searchSource = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumartsearch2);

        gridview = (GridView) findViewById(R.id.gridview);

        infoText = (TextView) findViewById(R.id.text_info);
        sizeText = (TextView) findViewById(R.id.text_albumart_size);

        albumArtIcon = (AutoImageView) findViewById(R.id.albumart_icon);

        Button btnSave = (Button) findViewById(R.id.btn_save_image_as_albumart);

        googleToggle = (ToggleButton) findViewById(R.id.btn_google);
        discogsToggle = (ToggleButton) findViewById(R.id.btn_discogs);

        linkText = (FontTextView) findViewById(R.id.text_lnik);
        linkText.setOnClickListener(new LinkClickListener(this));
        btnSave.setOnClickListener(new SaveClickListener(this));
        gridview.setOnItemClickListener(this);

        discogsToggle.setOnClickListener(new DiscogsToggleListener(this));

        googleToggle.setOnClickListener(new GoogleToggleListener(this));

        albumArtIcon.setOnClickListener(new AlbumArtIconListener(this));

        // Must be created before loadFromIntent, because showSearchResults registers it on the new
        // adapters.
        adapterObserver = new AdapterChangeObserver(this);

        loadFromIntent(getIntent());

        Logger.debug("-- Memory Report --", "onCreate");
        Logger.logMemoryReport();
    }

    /**
     * Builds the query from the intent and restarts the search. A search action supplies the query
     * text directly. Any other intent is treated as opening an album by its "albumID" extra, and
     * the query becomes mapped artist + " " + mapped album + " album"; for example artist "Abc"
     * and album "Xyz" give "Abc Xyz album".
     */
    private void loadFromIntent(Intent intent) {
        final Intent queryIntent = intent;
        if (Intent.ACTION_SEARCH.equals(queryIntent.getAction())) {
            query = queryIntent.getStringExtra(SearchManager.QUERY);
        } else {

            albumId = queryIntent.getLongExtra("albumID", -1);
            final Album album = LibraryAccess.getAlbum(albumId);
            artistName = album.artist.name;
            albumName = album.name;
            query = PolishCharMapper.mapPolishChars(artistName) + " " + PolishCharMapper.mapPolishChars(albumName) + " album";
        }

        // Adapters keep the query they were built with, so all of them are released here and
        // rebuilt for the new query.
        if (staleAdapter != null) {
            staleAdapter.unregisterDataSetObserver(adapterObserver);
            staleAdapter = null;
        }

        if (discogsAdapter != null) {
            discogsAdapter.unregisterDataSetObserver(adapterObserver);
            discogsAdapter = null;
        }
        if (googleAdapter != null) {
            googleAdapter.unregisterDataSetObserver(adapterObserver);
            googleAdapter = null;
        }

        final TextView album_name = (TextView) findViewById(R.id.album_name);
        final TextView artist_name = (TextView) findViewById(R.id.artist_name);
        final AutoImageView icon = (AutoImageView) findViewById(R.id.album_icon);

        album_name.setText(PolishCharMapper.mapPolishChars(albumName));
        artist_name.setText(PolishCharMapper.mapPolishChars(artistName));

        AlbumArtManager.getInstance();
        String imagePath = AlbumArtManager.getAlbumArtPath(albumId);

        if (imagePath != null) {
            // The stored art path is turned into a file URL by prefixing "file:/" so AutoImageView
            // can load it like any other URL.
            String imageUrl = "file:/" + imagePath;
            icon.setImageUrl(imageUrl);
        }

        // Uses the source last shown, so a new album opens on the same tab.
        showSearchResults(query, searchSource);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.catalog_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            Intent intent = new Intent(this, Main.class);
            // CLEAR_TOP returns to an existing Main instance and removes the activities above it,
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.id.main_menu_search:
            onSearchRequested();
            break;
        case R.id.main_menu_options:
            startActivity(new Intent(this, ActivityPreferencesMain.class));
            break;
        case R.id.main_menu_download_albumarts:
            final AlbumArtUtils utils = new AlbumArtUtils();
            utils.showDownloadPrompt(this);
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until an image has been selected. Each call builds a new cancelable dialog
     * showing that image and keeps it in the dialog field, where getAlbumArtDialog can reach it.
     */
    public static void showAlbumArtDialog(ActivityAlbumArtSearch2 activity) {
        final ActivityAlbumArtSearch2 search = activity;
        if (search.imageUrl != null) {

            search.dialog = new Dialog(activity);
            search.dialog.setContentView(R.layout.activity_albumart);
            search.dialog.setCancelable(true);
            search.dialog.setCanceledOnTouchOutside(true);
            search.dialog.setTitle(PolishCharMapper.mapPolishChars(search.artistName) + " - " + PolishCharMapper.mapPolishChars(search.albumName));
            final Button btn = (Button) search.dialog.findViewById(R.id.albumart_save);
            final AutoImageView view = (AutoImageView) search.dialog.findViewById(R.id.albumart_image);
            final String url = search.imageUrl;
            view.setImageUrl(url);
            btn.setOnClickListener(new AlbumArtSearchClickListener(activity));
            search.dialog.show();
        }
    }

    /**
     * Switches the grid to the chosen source and previews its first result. The source's adapter
     * is built on first use, and only then is the shared observer registered, so it is never
     * registered twice. If an existing adapter is still empty, the no-results text replaces the
     * heading.
     */
    public final void showSearchResults(String searchText, int searchSource) {
        EndlessListAdapter adapter = null;
        this.searchSource = searchSource;
        query = searchText;
        switch (searchSource) {
        case 3: {
            // Google
            infoText.setText(getString(R.string.albumartsearchactivity_google));
            if (googleAdapter == null) {
                googleAdapter = new GoogleAlbumArtAdapter(this, query);
                googleAdapter.registerDataSetObserver(adapterObserver);
            } else if (googleAdapter.getCount() == 0) {
                infoText.setText(getString(R.string.albumartsearchactivity_no_results_for_google));
            }
            adapter = googleAdapter;
            discogsToggle.setChecked(false);
            googleToggle.setChecked(true);
            linkText.setVisibility(View.VISIBLE);
            try {
                // URLEncoder uses form encoding, so spaces become '+'; "Abc Xyz album" becomes
                // "Abc+Xyz+album". If encoding fails, searchUrl keeps its previous value.
                final String queryEncoded = URLEncoder.encode(this.query, "UTF-8");
                searchUrl = "http://www.google.pl/search?biw=1366&bih=665&q=" + queryEncoded + "&um=1&ie=UTF-8&hl=pl&tbm=isch&source=og&sa=N&tab=wi";
            } catch (final UnsupportedEncodingException e) {
                Logger.error("ActivityAlbumArtSearach2", "UnsupportedEncodingException: ", e);
            }
            linkText.setText(Html.fromHtml("<a href=\"http://www.google.com\">Powered by Google</a>"));
            break;
        }
        case 2: {
            // Discogs
            infoText.setText(getString(R.string.albumartsearchactivity_discogs));
            if (discogsAdapter == null) {
                discogsAdapter = new DiscogsAlbumArtAdapter(this, query);
                discogsAdapter.registerDataSetObserver(adapterObserver);
            } else if (discogsAdapter.getCount() == 0) {
                infoText.setText(getString(R.string.albumartsearchactivity_no_results_for_discogs));
            }
            adapter = discogsAdapter;
            discogsToggle.setChecked(true);
            googleToggle.setChecked(false);
            linkText.setVisibility(View.VISIBLE);
            // The Discogs tab has no external search page, so the link target and text are
            // cleared.
            searchUrl = null;
            linkText.setText("");
            break;
        }
        default:
            break;
        }
        gridview.setAdapter(adapter);

        String imageUrl = null;
        // An adapter that already holds items previews item 0 at once.
        if (adapter.getCount() > 0) {
            imageUrl = getItemUrl(adapter.getItem(0));
        }
        // Drops any earlier wait so that a late fill of a previously shown adapter cannot start a
        // download after the source has changed.
        if (currentObserver != null) {
            currentAdapter.unregisterDataSetObserver(currentObserver);
            currentObserver = null;
        }
        if (imageUrl != null) {
            downloadImage(imageUrl);
        } else {
            // No result yet: wait for the adapter to be filled
            currentAdapter = adapter;
            // AlbumArtAdapterObserver receives this activity and can reach the adapter and itself
            // through getCurrentAdapter and getCurrentObserver.
            currentObserver = new AlbumArtAdapterObserver(this);
            currentAdapter.registerDataSetObserver(currentObserver);
        }
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

        // The item is read from the adapter currently set on the grid, so a click always refers to
        // the source on screen.
        final Object item = gridview.getAdapter().getItem(position);
        if (item != null) {
            final String imageUrl = getItemUrl(item);
            downloadImage(imageUrl);

        }
    }

    /**
     * These static accessors let the helper classes read or clear private fields without holding
     * extra references. Clearing a field only drops this activity's reference and does not dismiss
     * or recycle anything.
     */
    public static EndlessListAdapter getCurrentAdapter(ActivityAlbumArtSearch2 activity) {
        return activity.currentAdapter;
    }

    public static DataSetObserver getCurrentObserver(ActivityAlbumArtSearch2 activity) {
        return activity.currentObserver;
    }

    public static void clearCurrentObserver(ActivityAlbumArtSearch2 activity) {
        activity.currentObserver = null;
    }

    public static Long getAlbumId(ActivityAlbumArtSearch2 activity) {
        return activity.albumId;
    }

    public static ProgressDialog getProgressDialog(ActivityAlbumArtSearch2 activity) {
        return activity.progressDialog;
    }

    public static void clearProgressDialog(ActivityAlbumArtSearch2 activity) {
        activity.progressDialog = null;
    }

    public static Bitmap getBitmap(ActivityAlbumArtSearch2 activity) {
        return activity.bitmap;
    }

    public static void clearBitmap(ActivityAlbumArtSearch2 activity) {
        activity.bitmap = null;
    }

    public static Dialog getAlbumArtDialog(ActivityAlbumArtSearch2 activity) {
        return activity.dialog;
    }

    public static String getSearchUrl(ActivityAlbumArtSearch2 activity) {
        return activity.searchUrl;
    }

    public static String getQuery(ActivityAlbumArtSearch2 activity) {
        return activity.query;
    }

    /**
     * Shows the no-results text when the adapter of the shown source has finished with no items.
     */
    public static void showNoResultsIfEmpty(ActivityAlbumArtSearch2 activity) {
        // Any searchSource other than 3 is treated as Discogs here.
        EndlessListAdapter shown = activity.searchSource == 3 ? activity.googleAdapter : activity.discogsAdapter;
        if (shown != null && shown.getCount() == 0)
            activity.infoText.setText(activity.getString(activity.searchSource == 3
                    ? R.string.albumartsearchactivity_no_results_for_google
                    : R.string.albumartsearchactivity_no_results_for_discogs));
    }

    public static String getItemUrl(final Object item) {
        return pickImageUrl(item);
    }

    /**
     * Returns null for any item that is neither a BingImageSearchItem nor an ImageItem. When
     * UpdateUrlBuilder.checkSignature is set, the URL is read straight from the item's field;
     * otherwise it comes from the item's getBitmapUrl().
     */
    private static String pickImageUrl(final Object item) {
        String url = null;
        if (UpdateUrlBuilder.checkSignature) {
            if (item instanceof BingImageSearchItem) {
                final BingImageSearchItem urlHolder = (BingImageSearchItem) item;
                url = urlHolder.mediaURL;
            } else if (item instanceof ImageItem) {
                final ImageItem urlHolder = (ImageItem) item;
                url = urlHolder.url;
            }
        } else {
            if (item instanceof BingImageSearchItem) {
                final BingImageSearchItem urlHolder = (BingImageSearchItem) item;
                url = urlHolder.getBitmapUrl();
            } else if (item instanceof ImageItem) {
                final ImageItem urlHolder = (ImageItem) item;
                url = urlHolder.getBitmapUrl();
            }
        }
        return url;
    }

    public static void startDownload(ActivityAlbumArtSearch2 activity, final String url) {
        activity.downloadImage(url);
    }

    private void downloadImage(String url) {
        Logger.debug("ActivityAlbumArtSearach2", "Downloading: " + url);

        // Responses can arrive after the user leaves, and showing a dialog on a finishing activity
        // would fail.
        if (isFinishing()) {
            Logger.debug("ActivityAlbumArtSearach2", "Activiy already finished");
            return;
        }
        // imageUrl is set before the request is made, so a save request sees a download in
        // progress rather than no selection.
        imageUrl = url;
        sizeText.setText("0x0 px");

        // The returned id replaces the previous one, which makes any earlier request's response
        // stale in onSuccess and onError.
        downloadTaskId = RequestManager.getInstance().requestBytesDefault(this, this, imageUrl);
        Logger.logMemoryUsage();
        // Starting a new download clears the old bitmap, any stored error and any deferred save,
        // so none of them carry over to the new image.
        bitmap = null;
        pendingMessage = null;
        pendingSave = false;

        try {
            // Indeterminate and cancelable, so the user can dismiss it while the download
            // continues. BadTokenException is thrown when the window cannot host a dialog yet, and
            // then no dialog is shown.
            progressDialog = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.downloading), true, true);
        } catch (final WindowManager.BadTokenException e) {
            Logger.error("ErrorState", "Cannot show dialog now!");
        }
    }

    private void showError(String errorMessage) {
        if (progressDialog != null) {
            UiUtils.dismissDialog(progressDialog);
            progressDialog = null;
        }
        // The error is stored so that handleSaveRequest repeats it instead of deferring the save
        // indefinitely.
        pendingMessage = errorMessage;
        ToastHelper.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(final ResponseMessage msg, final Object data) {
        Logger.debug("ActivityAlbumArtSearach2", "onDataDownloaded");
        if (msg == null) {
            return;
        }
        // Ignores responses from earlier selections, so a slow old image cannot overwrite the
        // current one.
        if (msg.requestId != downloadTaskId) {
            return;
        }
        if (progressDialog != null) {
            UiUtils.dismissDialog(progressDialog);
            progressDialog = null;
        }

        // The response data is cast to Bitmap. The full-size bitmap is kept for saving, while the
        // preview uses a 512x512 copy.
        bitmap = (Bitmap) data;
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
        albumArtIcon.setImageBitmap(scaledBitmap);
        // A save requested during the download runs now. The size text is only updated when no
        // save is pending.
        if (pendingSave) {
            try {
                saveAlbumArt();
            } catch (final Exception ignore) {
            }
        } else {
            sizeText.setText(bitmap.getWidth() + "x" + bitmap.getHeight() + " px");

        }
    }

    @Override
    public final void onError(final ResponseMessage msg) {
        if (msg == null) {
            Logger.warn("ActivityAlbumArtSearach2", "onDataError. taskInfo == null");
        } else {
            // Errors from superseded requests are ignored for the same reason as in onSuccess.
            if (msg.requestId != downloadTaskId) {
                return;
            }
            Logger.warn("ActivityAlbumArtSearach2", "onDataError. status: " + msg.mode);
            showError(getString(R.string.downloading_error));
            sizeText.setText("0x0 px");
        }
    }

    private void saveAlbumArt() {
        if (bitmap == null) {
            Logger.warn("ActivityAlbumArtSearach2", "onDataDownloaded. albumart == null");
            ToastHelper.makeText(this, getString(R.string.albumartsearchactivity2_image_cannot_be_downloaded), Toast.LENGTH_SHORT).show();
            showError(getString(R.string.downloading_error));
        } else {
            // Not cancelable, unlike the download dialog, so the user cannot dismiss it while the
            // save runs. The AlbumArtSearchTask runs on a separate QueueThread named "SavingArt".
            progressDialog = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.albumartsearchactivity_saving_albumart), true, false);
            new QueueThread(new AlbumArtSearchTask(this), "SavingArt").start();
        }
    }

    /**
     * Chooses among four outcomes: no image selected shows an error; a downloaded bitmap is saved
     * now; a stored download error is shown again; otherwise the download is still running and the
     * save is deferred to onSuccess.
     */
    public static void handleSaveRequest(ActivityAlbumArtSearch2 activity) {
        final ActivityAlbumArtSearch2 search = activity;
        if (search.imageUrl == null) {
            Logger.debug("ActivityAlbumArtSearch2", "No Bitmap with image. Alborting saving...");
            search.showError(search.getString(R.string.albumartsearchactivity_no_url_for_image));
        } else if (search.bitmap != null) {
            search.saveAlbumArt();
        } else if (search.pendingMessage != null) {
            search.showError(search.pendingMessage);
        } else {
            // Image still downloading: save once it arrives
            search.pendingSave = true;
        }
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        // Opens the search UI prefilled with the current query, without selecting the text and
        // without a global search. The appData bundle is passed empty.
        startSearch(query, false, appData, false);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent before the search reloads from it.
        setIntent(intent);
        loadFromIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public final void onImageReady() {
        // Dismisses the progress dialog when an image reports it is ready.
        if (progressDialog != null) {
            UiUtils.dismissDialog(progressDialog);
            progressDialog = null;
        }
    }

    @Override
    public final void onImageLoadingError() {
        Logger.warn("ActivityAlbumArtSearach2", "onImageLoadingError");
        showError(getString(R.string.downloading_error));
    }
}
