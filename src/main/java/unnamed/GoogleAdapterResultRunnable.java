package unnamed;

import java.util.List;

/**
 * Adds data from search results to GoogleAlbumArtAdapter
 * 
 */
final class GoogleAdapterResultRunnable implements Runnable
{
	/**
	 * Listener which invoked this runnable
	 */
	final GoogleAdapterListener listener;

	/**
     * Results returned by server
     */
	private final List results;

	/**
	 * Creates the runnable
	 * 
	 * @param listener Listener which invoked this runnable
	 * @param results Results returned by server
	 */
	GoogleAdapterResultRunnable(final GoogleAdapterListener listener, final List results)
	{
		this.listener = listener;
		this.results = results;
	}

	/**
	 * Updates GoogleAlbumArtAdapter if results contain at least one entry, otherwise marks adapter empty
	 */
	@Override
	public final void run()
	{
		// An empty page means the results are exhausted, so loading finishes instead of requesting
		// the next offset.
		if (results.size() > 0)
		{
			listener.adapter.addItems(results);
		}
		else
		{
			listener.adapter.finishLoading();
		}
	}
}
