/*
 * Runs when track search results finish. It checks the TrackListAdapter count on the calling
 * thread and, only if the count is zero, posts TrackAdapterRunnable to the UI thread to drop the
 * header adapter from the results list.
 */
package unnamed;

import android.widget.HeaderViewListAdapter;

import com.callevex.ptm.search.ActivitySearchResults;

public final class ProductResultsCallback implements ResultCallback {

    final ActivitySearchResults activity;
    private final TrackListAdapter trackAdapter;
    private final HeaderViewListAdapter headerAdapter;

    public ProductResultsCallback(ActivitySearchResults activitysearchresults, TrackListAdapter tracklistadapter, HeaderViewListAdapter headerviewlistadapter) {
        activity = activitysearchresults;
        trackAdapter = tracklistadapter;
        headerAdapter = headerviewlistadapter;
    }

    @Override
    public final void onComplete() {
        if(trackAdapter.getCount() == 0) {
            activity.runOnUiThread(new TrackAdapterRunnable(this, headerAdapter));
        }
    }
}
