/*
 * When an artist search completes, posts EmptyAdapterCheckRunnable to the UI thread, which removes
 * the header adapter if the artist list is empty. Unlike the album and track callbacks, the count
 * is read on the UI thread itself.
 */
package unnamed;

import android.widget.HeaderViewListAdapter;

import com.callevex.ptm.search.ActivitySearchResults;

public final class ArtistResultsCallback implements ResultCallback {

    final ActivitySearchResults activity;
    private final ArtistListAdapter adapter;
    private final HeaderViewListAdapter headerAdapter;

    public ArtistResultsCallback(ActivitySearchResults activitysearchresults, ArtistListAdapter artistlistadapter, HeaderViewListAdapter headerviewlistadapter) {
        activity = activitysearchresults;
        adapter = artistlistadapter;
        headerAdapter = headerviewlistadapter;
    }

    @Override
    public final void onComplete() {
        activity.runOnUiThread(new EmptyAdapterCheckRunnable(this, adapter, headerAdapter));
    }

}
