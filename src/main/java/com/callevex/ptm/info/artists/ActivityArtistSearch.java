package com.callevex.ptm.info.artists;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.info.albumart.ActivityAlbumArt;
import com.callevex.ptm.info.data.BingImageSearchItem;
import com.callevex.ptm.info.data.ImageItem;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;

import unnamed.ArtistManager;
import unnamed.AlbumArtSaver;
import unnamed.BingImageAdapter;
import unnamed.DiscogsArtistAdapter;
import unnamed.EndlessListAdapter;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.PagedImageAdapter;
import unnamed.PolishCharMapper;
import unnamed.RequestManager;
import unnamed.ResponseMessage;
import unnamed.ResultListener;
import unnamed.StringUtil;
import unnamed.ToastHelper;
import unnamed.UiUtils;
import unnamed.UpdateUrlBuilder;

/**
 * Activity for artist cover searche
 */
public class ActivityArtistSearch extends Activity implements
    AdapterView.OnItemClickListener, ResultListener {

  /** Tag for logger. */
  private static final String TAG = "ArtistSearchActivity";

  /** Request code of the image preview activity. */
  private static final int RQC_ARTISTSERACHACTIVITY = 33;

  /** Search method. */
  private int searchMethod;

  // ///////////////////////////////////////
  // UI stuff
  // ///////////////////////////////////////
  /** Adapter. */
  private EndlessListAdapter resultsAdapter;

  /** Thumbnails grid. */
  private GridView resultsGrid = null;

  /** Info text view. */
  private TextView infoText = null;

  /** Progress dialog. */
  private ProgressDialog progressDialog = null;

  /** ID of download request. */
  private int downloadId = -1;

  /** Artist name. */
  private String artistName = null;

  /** User called context item "save". */
  private boolean saveRequested = false;

  /**
   * Last search query.
   *
   * <p>
   * Without entered query we can end with no results, so we need to setup search
   * when onSearch() is called.
   * </p>
   */
  private String searchQuery;

  /** {@inheritDoc} */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The activity starts with search method 2, which handleIntent builds a DiscogsArtistAdapter
    // for; the intent or the search app data can replace it.
    super.onCreate(savedInstanceState);

    // we will make it with UI and all stuff
    setContentView(R.layout.activity_artistsearch);

    // default search method
    searchMethod = 2;

    // UI
    resultsGrid = (GridView) findViewById(R.id.artistsearch_gridview);
    infoText = (TextView) findViewById(R.id.artistsearch_info);
    // Taps start a preview download; long presses open the context menu registered at the end of
    // onCreate, which downloads and saves without a preview.
    resultsGrid.setOnItemClickListener(this);

    // we can be called from intent or from android's search interface
    handleIntent(getIntent());

    // alert if no network
    NetworkUtil.checkNetworkAndWarn(this);

    // context menu support
    registerForContextMenu(resultsGrid);
  }


  /**
   * Handle an intent we have recieved.
   *
   * @param intent
   *          the intent to handle
   */
  private void handleIntent(Intent intent) {
    // have we received a search method using intent or extras?
    if (intent.hasExtra("searchMethod")) {
      // we will use the intent's method
      searchMethod =
          intent.getIntExtra("searchMethod", 2);
    } else {
      // whatever, if the extra is not found we have a default value!
      Bundle extra = intent.getBundleExtra(SearchManager.APP_DATA);

      // Only reached when the intent has no "searchMethod" extra, so an extra given directly on
      // the intent wins over the value carried in the search app data.
      if (extra != null) {
        // check if the app data carries a search method
        if (extra.containsKey("searchMethod"))
          // it is so we can replace default
          searchMethod = extra.getInt("searchMethod",
              2);
      }
    }

    // check if we have artist name
    String tmp = intent.getStringExtra("artistName");

    // A null name keeps the value from an earlier intent, so a search started from the search
    // dialog still saves under the artist first given.
    if (tmp != null) {
      // store artist name
      artistName = tmp;
    }

    // we have to differ when we are called from intent filter
    // and when from SearchManager
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      // SearchManager search
      tmp = intent.getStringExtra(SearchManager.QUERY);
    } else {
      // we map there Polish chars to the character which looks the
      // same, so the API gets the replaced characters
      tmp = PolishCharMapper.mapPolishChars(intent
          .getStringExtra("artistName"));
    }

    // With no query, the adapter and the info text are left as they were and the grid keeps its
    // previous results.
    if (tmp != null) {
      // create the adapter
      switch (searchMethod) {
      // Methods 1, 2 and 3 pick the adapter; any other value returns here without touching
      // searchQuery or the grid.
      case 1:
        resultsAdapter = new BingImageAdapter(this, tmp);
        break;

      case 2:
        resultsAdapter = new DiscogsArtistAdapter(this, tmp);
        break;

      case 3:
        resultsAdapter = new PagedImageAdapter(this, tmp);
        break;

      // else we should not be here!
      default:
        return;
      }

      // save updated search query
      searchQuery = tmp;

      // it will be hidden
      infoText.setVisibility(View.GONE);

      // assign it to the grid view
      resultsGrid.setAdapter(resultsAdapter);
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean onSearchRequested() {
    // store search method in bundle
    Bundle searchData = new Bundle();
    // Sent as search app data so that the ACTION_SEARCH intent coming back through handleIntent
    // keeps the current method.
    searchData.putInt("searchMethod", searchMethod);

    // as application data will be searchMethod value
    startSearch(searchQuery, false, searchData, false);
    return true;
  }

  /** {@inheritDoc} */
  @Override
  protected void onNewIntent(Intent intent) {
    // Replaces the stored intent before handling, so later getIntent() calls see the new search
    // and not the one that created the activity.
    setIntent(intent);
    handleIntent(intent);
    super.onNewIntent(intent);
  }

  /**
   * Start image fetching.
   *
   * @param selectedItem
   *          selected item object
   */
  private void startImageDownload(Object selectedItem) {
    // we have an item that has been selected
    // inform the user that the bitmap is downloading
    progressDialog =
        ProgressDialog.show(this, getString(R.string.wait),
            getString(R.string.downloading), true, true);

    // extract URL from selected item
    String bitmapURL = null;

    // depending on how we are going to fetch the bitmap
    // we'll use a different URL
    if (UpdateUrlBuilder.checkSignature) {
      // we can load the bitmap using the media URL
      if (selectedItem instanceof BingImageSearchItem)
        bitmapURL = ((BingImageSearchItem) selectedItem).mediaURL;

      else if (selectedItem instanceof ImageItem)
        bitmapURL = ((ImageItem) selectedItem).url;
    } else {
      // Without media URL loading, a Bing item gives its thumbnail URL and an ImageItem gives its
      // thumb, or its url when thumb is null; other item types give no URL.
      if (selectedItem instanceof BingImageSearchItem)
        bitmapURL = ((BingImageSearchItem) selectedItem).getBitmapUrl();

      else if (selectedItem instanceof ImageItem)
        bitmapURL = ((ImageItem) selectedItem).getBitmapUrl();
    }

    // log what about to download
    if (bitmapURL != null) {
      // queue the downloading of the image
      downloadId = RequestManager.getInstance().requestBytesDefault(this, this, bitmapURL);

      // downloadId now belongs to this request; onSuccess and onError ignore responses whose
      // requestId does not match, so a later tap makes older downloads silent.
      Logger.debug(TAG, "Downloading image: " + bitmapURL);
    } else {
      // tell the user we couldn't find the right URL
      showMessage(this.getString(R.string.albumartsearchactivity_no_url_for_image));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onItemClick(AdapterView parent, View v, int pos, long id) {
    // get the selected item from adapter
    // we depend that cache is properly implemented if
    // getItem() returns null it means that item cannot be retrieved now
    Object o = resultsAdapter.getItem(pos);

    // we do not longer use the save action
    saveRequested = false;

    // if get item returns null we cannot start download
    if (o != null)
      startImageDownload(o);
  }

  /** {@inheritDoc} */
  @Override
  public final void onSuccess(ResponseMessage response, Object result) {
    // if we have bitmap
    if (downloadId == response.requestId && result instanceof Bitmap) {
      // dismiss the progress dialog
      if (progressDialog != null) {
        // The dialog is dismissed only for the matching request, so a stale bitmap from an earlier
        // tap never closes the dialog of the current one.
        UiUtils.dismissDialog(progressDialog);
        progressDialog = null;
      }

      // saveRequested is set by the context menu and cleared by a normal tap, so it decides
      // between saving at once and opening a preview.
      if (saveRequested) {
        // save bitmap straight away
        saveBitmap((Bitmap) result);
      } else {
        // preview bitmap in a new activity
        Intent intent = new Intent(this, ActivityAlbumArt.class);
        // The whole bitmap travels inside the intent extras; the preview returns it under the same
        // "bitmapa" key, read in onActivityResult.
        intent.putExtra("bitmapa", (Bitmap) result);
        intent.putExtra("buttonText", getString(R.string.btn_save_image));
        startActivityForResult(intent, RQC_ARTISTSERACHACTIVITY);
      }

    }
  }

  /** {@inheritDoc} */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a confirmed preview with result data saves; cancelling the preview saves nothing.
    if (resultCode == RESULT_OK && requestCode == RQC_ARTISTSERACHACTIVITY
        && data != null) {
      // get bitmap from intent
      Bitmap bitmap = data.getParcelableExtra("bitmapa");

      // save it
      if (bitmap != null)
        saveBitmap(bitmap);
    }
  }

  /**
   * Save bitmap to the artist cover art.
   *
   * <p>
   * This method also assigns the cover to artist's entry in db.
   * </p>
   *
   * @param bitmap
   *          artist cover to save
   */
  private void saveBitmap(Bitmap bitmap) {
    // get path to /sdcard
    File sdCard = Environment.getExternalStorageDirectory().getAbsoluteFile();

    // get path to the /sdcard/PlayTheMusic/artists
    File hippoMusicArtistFolder =
        new File(sdCard.getAbsolutePath()
            + "/PlayTheMusic/artists" + "/");

    // create directories if they don't exist
    hippoMusicArtistFolder.mkdirs();

    // get current time
    Date date = new Date();

    // create a new TimeStamp
    Timestamp ts = new Timestamp(date.getTime());

    // create a nice date-time string
    String timeStampString = StringUtil.sanitizeFileName(ts.toString());

    // build a path for the new file
    String path =
        hippoMusicArtistFolder.getAbsolutePath()
            + "/"
            + (artistName == null ? "artist" : StringUtil
                .sanitizeFileName(artistName)) + "_" + timeStampString + ".png";

    // save bitmap to file
    String savedFilePath =
        AlbumArtSaver.getInstance().saveImageToFile(this, path, bitmap, true);

    // assign bitmap to an artist
    if (savedFilePath != null) {
      // assign to an artist
      ArtistManager.getInstance().setArtistImage(this, artistName,
          savedFilePath);

      // log it
      Logger.debug(TAG, "Bitmap saved as: " + savedFilePath);

      // finnaly display a message to a user
      ToastHelper.createStyledToast(
          this,
          getString(R.string.artistsearchactivity_image_saved_on_sd_card),
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Handle error of RequestManager.
   *
   * @param response
   *          response from RequestManager
   */
  @Override
  public final void onError(ResponseMessage response) {
    // Errors of older, superseded requests are ignored, so the dialog of the current download
    // stays open.
    if (downloadId == response.requestId)
      showMessage(getString(R.string.downloading_error));
  }

  /**
   * Show a message.
   *
   * @param message
   *          the message to be shown
   */
  private void showMessage(final String message) {
    // dismiss the progress dialog
    if (progressDialog != null) {
      // Shared by the missing URL and download error paths so that the dialog never stays on
      // screen after either of them.
      UiUtils.dismissDialog(progressDialog);

      progressDialog = null;
    }

    // show the error message using a toast
    ToastHelper.createStyledToast(this, message, Toast.LENGTH_SHORT).show();
  }

  // ///////////////////////////////////////
  // Options menu
  // ///////////////////////////////////////
  /** {@inheritDoc} */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the menu whose search item opens the search dialog with the current query and
    // method.
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.artistsearch_menu, menu);
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the search item is handled here; false lets other items reach the default handling.
    switch (item.getItemId()) {
    // search
    case R.id.artistsearch_menu_search:
      onSearchRequested();
      return true;
    }

    return false;
  }

  // ///////////////////////////////////////
  // Context menu
  // ///////////////////////////////////////
  /** {@inheritDoc} */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    // make the modified menu itself
    super.onCreateContextMenu(menu, v, menuInfo);
    // Called for long presses on the grid, which is the only view registered for a context menu in
    // onCreate.
    menu.setHeaderTitle(getString(R.string.title_options));

    // build the menu from xml resource
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.artistsearch_context_menu, menu);
  }

  /** {@inheritDoc} */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The cast holds because only the GridView is registered, and an adapter view supplies
    // AdapterContextMenuInfo.
    AdapterView.AdapterContextMenuInfo info =
        (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

    // The saveRequested flag must be set before the download starts, since onSuccess reads it when
    // the bitmap arrives.
    switch (item.getItemId()) {
    // save item
    case R.id.artistsearch_context_menu_save:
      // set save flag
      saveRequested = true;

      // start download of it at once
      startImageDownload(resultsAdapter.getItem((int) info.id));

      // Returning true marks the item as consumed so it is not passed on to other handlers.
      return true;
    }

    // Unhandled items return false and are left to other handlers.
    return false;
  }
}
