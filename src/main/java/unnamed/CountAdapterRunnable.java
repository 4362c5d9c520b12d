/*
 * Runs on the UI thread for AlbumResultsCallback. It removes the header adapter from the
 * activity's results adapter, then invalidates the header layout so the section is redrawn. It
 * does no count check itself, because the caller has already found zero albums.
 */
package unnamed;

import android.widget.HeaderViewListAdapter;

import com.callevex.ptm.search.ActivitySearchResults;

final class CountAdapterRunnable implements Runnable {

    final AlbumResultsCallback callback;
    private final HeaderViewListAdapter headerAdapter;

    CountAdapterRunnable(AlbumResultsCallback albumresultscallback, HeaderViewListAdapter headerviewlistadapter) {
        callback = albumresultscallback;
        headerAdapter = headerviewlistadapter;
    }

    @Override
    public final void run() {
        ActivitySearchResults.getAdapter(callback.activity).removeAdapter(headerAdapter);
        ActivitySearchResults.getHeaderLayout(callback.activity).invalidate();
    }
}
