/*
 * Hosts a single library page in R.id.browser_fragment, chosen in onCreate from the intent's page
 * code and given all of the intent's extras as arguments. The action bar's home button goes to
 * Main, search starts a search request, and options opens the preferences. Back is offered to a
 * file browser page first: it may step up a folder or, when leaving folder selection, start a
 * rescan on a new thread.
 */
package com.callevex.ptm.fragmentMusicCatalog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

import unnamed.AlbumsFragment;
import unnamed.ArtistsFragment;
import unnamed.FileBrowserFragment;
import unnamed.GenresFragment;
import unnamed.PlaylistsFragment;
import unnamed.ScanRunnable;
import unnamed.TracksFragment;

/**
 * One category of the library on its own: the page code in browserDataExtra picks it (1 artists,
 * 2 albums, 3 playlists, 4 genres, 5 tracks, 6 files); the intent's other extras go to the page. An
 * artist's or a genre's albums come with artist_name or genreid_id and no page code.
 */
public class MusicCatalogBrowserActivity extends ActionBarActivity {
    public static final String browserDataExtra = "browserData";

    private Fragment page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_catalog_browser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // A missing or unknown code falls to the default branch below, so 2 and anything outside 1
        // to 6 give the albums page; code 7, for example, shows albums.
        int type = intent.getIntExtra(browserDataExtra, 2);
        // After recreation the fragment manager has already restored the page, so it is only
        // looked up; adding a new one would stack a second page in the same container.
        if (savedInstanceState != null) {
            page = getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
            return;
        }
        switch (type) {
        case 1:
            page = new ArtistsFragment();
            break;
        case 3:
            page = new PlaylistsFragment();
            break;
        case 4:
            page = new GenresFragment();
            break;
        case 5:
            page = new TracksFragment();
            break;
        case 6:
            page = new FileBrowserFragment();
            break;
        default:
            page = new AlbumsFragment();
            break;
        }
        // A page always gets a Bundle, empty when the intent carries no extras, so its arguments
        // are never null.
        page.setArguments(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        getSupportFragmentManager().beginTransaction().add(R.id.browser_fragment, page).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.catalog_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            Intent intent = new Intent(this, Main.class);
            // CLEAR_TOP finishes the activities above an existing Main instead of stacking a new
            // Main on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        case R.id.main_menu_search:
            onSearchRequested();
            return true;
        case R.id.main_menu_options:
            startActivity(new Intent(this, ActivityPreferencesMain.class));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The file browser goes up a folder first. Leaving the folder filter's selection rescans the
     * library with the folders chosen.
     */
    @Override
    public void onBackPressed() {
        if (page instanceof FileBrowserFragment) {
            FileBrowserFragment browser = (FileBrowserFragment) page;
            // True means the browser moved up a folder and has consumed the press.
            if (browser.navigateUp())
                return;
            if (browser.isSelectionMode())
                new Thread(new ScanRunnable(this), "ScanRunnable").start();
        }
        super.onBackPressed();
    }
}
