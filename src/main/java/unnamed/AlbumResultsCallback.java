/*
 * Runs when album search results finish loading, and removes the header adapter from the results
 * list if no albums arrived. The count is read on the calling thread, and only the removal is
 * posted to the UI thread through CountAdapterRunnable.
 */
package unnamed;

import android.widget.HeaderViewListAdapter;

import com.callevex.ptm.search.ActivitySearchResults;

public final class AlbumResultsCallback implements ResultCallback {

    final ActivitySearchResults activity;
    private final AlbumListAdapter albumAdapter;
    private final HeaderViewListAdapter headerAdapter;

    public AlbumResultsCallback(ActivitySearchResults activitysearchresults, AlbumListAdapter albumlistadapter, HeaderViewListAdapter headerviewlistadapter) {
        activity = activitysearchresults;
        albumAdapter = albumlistadapter;
        headerAdapter = headerviewlistadapter;
    }

    @Override
    public final void onComplete() {
        if(albumAdapter.getCount() == 0) {
            activity.runOnUiThread(new CountAdapterRunnable(this, headerAdapter));
        }
    }
}
