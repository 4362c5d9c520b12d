/*
 * Refreshes the music catalog pager's adapter when the preference holding the pager content list
 * changes. Every other preference key is ignored.
 */
package unnamed;

import android.content.SharedPreferences;

import com.callevex.ptm.R;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogPagerActivity;

public final class PagerPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MusicCatalogPagerActivity activity;
    
    public PagerPrefListener(MusicCatalogPagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals(activity.getString(R.string.filebrowser_pref_pagerContentList))) {
            // got here = relevant change detected
            if (MusicCatalogPagerActivity.getAdapterFrom(activity) != null) {
                MusicCatalogPagerActivity.getAdapterFrom(activity).refresh();
            }
        }
    }
}
