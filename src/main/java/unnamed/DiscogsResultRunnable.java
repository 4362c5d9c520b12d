package unnamed;

/**
 * Adds downloaded results into the DiscogsAlbumArtAdapter
 * 
 */
final class DiscogsResultRunnable implements Runnable
{
	/**
	 * Listener which called this runnable
	 */
	final DiscogsAdapterListener listener;

	/**
     * Response from server
     */
	private final SearchResult response; 

	/**
	 * Creates the runnable
	 * 
	 * @param listener Listener which called this runnable
	 * @param data Response from server
	 */
	DiscogsResultRunnable(final DiscogsAdapterListener listener, final SearchResult data)
	{
		this.listener = listener;
		this.response = data;
	}

	/**
	 * Adds new items to the adapter (or performs requests for more items)
	 */
	@Override
	public final void run()
	{
		// An empty or missing image list moves on to the next release, so releases without images
		// are skipped rather than ending paging.
		if ((response.items != null) && (response.items.size() > 0))
		{
			listener.adapter.addItems(response.items);
		}
		else
		{
			listener.adapter.requestNextPage();
		}
	}
}
