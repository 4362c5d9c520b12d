package unnamed;

/**
 * Sets empty state to the GoogleAlbumArtAdapter
 * 
 */
final class GoogleAdapterEmptyRunnable implements Runnable
{
	/**
     * Listener which invoked this runnable
     */
	final GoogleAdapterListener listener;

	/**
	 * Creates this runnable
	 * 
	 * @param listener Listener which invoked this runnable
	 */
	GoogleAdapterEmptyRunnable(final GoogleAdapterListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Performs setting of the empty state for GoogleAlbumArtAdapter invoking listener
	 */
	@Override
	public final void run()
	{
		// Runs on the main thread; after this, no more pages are requested.
		listener.adapter.finishLoading();
	}
}
