/*
 * Runs on the UI thread for ProductResultsCallback after it found no tracks. It removes the header
 * adapter from the activity's combined adapter, then invalidates the header layout so the section
 * is redrawn.
 */
package unnamed;

import android.widget.HeaderViewListAdapter;

import com.callevex.ptm.search.ActivitySearchResults;

final class TrackAdapterRunnable implements Runnable {

    final ProductResultsCallback callback;
    private final HeaderViewListAdapter headerAdapter;

    TrackAdapterRunnable(ProductResultsCallback productresultscallback, HeaderViewListAdapter headerviewlistadapter) {
        callback = productresultscallback;
        headerAdapter = headerviewlistadapter;
    }

    @Override
    public final void run() {
        ActivitySearchResults.getAdapter(callback.activity).removeAdapter(headerAdapter);
        ActivitySearchResults.getHeaderLayout(callback.activity).invalidate();
    }
}
