/*
 * Posted by ArtistResultsCallback to the UI thread. When the artist adapter holds no rows, it
 * removes the header adapter from the activity's combined results adapter and invalidates the
 * header layout.
 */
package unnamed;

import android.widget.HeaderViewListAdapter;

import com.callevex.ptm.search.ActivitySearchResults;

final class EmptyAdapterCheckRunnable implements Runnable {
    final ArtistResultsCallback callback;
    private final ArtistListAdapter adapter;
    private final HeaderViewListAdapter headerAdapter;

    EmptyAdapterCheckRunnable(ArtistResultsCallback artistresultscallback, ArtistListAdapter artistlistadapter, HeaderViewListAdapter headerviewlistadapter) {
        callback = artistresultscallback;
        adapter = artistlistadapter;
        headerAdapter = headerviewlistadapter;
    }

    @Override
    public final void run() {
        // The count is read when run executes on the UI thread, not when the callback fires. A
        // nonzero count leaves the header in place.
        if(adapter.getCount() == 0) {
            ActivitySearchResults.getAdapter(callback.activity).removeAdapter(headerAdapter);
            ActivitySearchResults.getHeaderLayout(callback.activity).invalidate();
        }
    }
}
