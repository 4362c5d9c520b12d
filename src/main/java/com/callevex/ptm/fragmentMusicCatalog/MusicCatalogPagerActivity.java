/*
 * Shows the library categories in a ViewPager filled by CatalogPagerAdapter, with a
 * TitlePageIndicator bound to it. setupPager builds the adapter and can be called again to rebuild
 * the pages. A PagerPrefListener is registered once on the default preferences and removed in
 * onDestroy. The home button returns to Main.
 */
package com.callevex.ptm.fragmentMusicCatalog;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;
import com.callevex.ptm.glscreen.Main;
import com.viewpagerindicator.TitlePageIndicator;

import unnamed.CatalogPagerAdapter;
import unnamed.PagerPrefListener;

/**
 * The music library: its categories as pages (the library grid, artists, albums, playlists,
 * genres, tracks, files), as the preferences choose them, under a title indicator.
 */
public class MusicCatalogPagerActivity extends ActionBarActivity {
    public ViewPager pager;
    public TitlePageIndicator indicator;
    private CatalogPagerAdapter pagerAdapter;
    private PagerPrefListener prefListener;

    public static CatalogPagerAdapter getAdapterFrom(MusicCatalogPagerActivity activity) {
        return activity.pagerAdapter;
    }

    public CatalogPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_catalog_pager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TitlePageIndicator) findViewById(R.id.indicator);
        setupPager();
    }

    public void setupPager() {
        // On a rebuild, the fragments the old adapter left in the manager are removed first. Each
        // is found by the tag android:switcher:<pager id>:<position> for positions 0 to getCount()
        // - 1, so the new adapter does not find and show the old pages under the same tags.
        if (pagerAdapter != null) {
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction drop = fm.beginTransaction();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                android.support.v4.app.Fragment old = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
                if (old != null)
                    drop.remove(old);
            }
            drop.commit();
            // Runs the removals at once, before the new adapter is set and starts looking for
            // fragments.
            fm.executePendingTransactions();
        }
        pagerAdapter = new CatalogPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
        // Registered only on the first call, so a rebuild through setupPager does not add the
        // listener twice. The field also keeps the listener reachable, since SharedPreferences
        // holds its listeners weakly.
        if (prefListener == null) {
            prefListener = new PagerPrefListener(this);
            PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(prefListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (prefListener != null)
            PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }
}
