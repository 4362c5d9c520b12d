package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Discogs download data listener, displays results or error message depending on the content of the
 * message
 */
final class DiscogsAdapterListener implements ResultListener
{

	/**
	 * Adapter for this listener
	 */
	final DiscogsAlbumArtAdapter adapter;

	/**
	 * Creates the listener
	 * 
	 * @param adapter Adapter for this listener
	 */
	DiscogsAdapterListener(final DiscogsAlbumArtAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Executed on data downloading error, marks the adapter as failed
	 * 
	 * @param response Response from data downloading task of the adapter
	 */
	@Override
	public final void onError(final ResponseMessage response)
	{
		adapter.showError(response);
	}

	/**
	 * Executed on data downloading success
	 */
	@Override
	public final void onSuccess(final ResponseMessage response, final Object serverData)
	{
		// The parser type is told apart by the payload: a List is the search result and a
		// SearchResult is one release.
		if (serverData instanceof List)
		{
			this.adapter.results = DiscogsAlbumArtAdapter.filterByType("release", (List) serverData);
			this.adapter.iterator = this.adapter.results.iterator();
			// Runs on the callback thread and immediately requests the first release, or finishes
			// loading if none matched.
			this.adapter.requestNextPage();
		}
		else if (serverData instanceof SearchResult)
		{
			// Adapter contents change only on the main thread.
			new Handler(Looper.getMainLooper()).post(new DiscogsResultRunnable(this, (SearchResult) serverData));
		}

	}
}
