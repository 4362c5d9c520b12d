/*
 * Ends the adapter's loading on the main thread after a failed request.
 */
package unnamed;

final class NotifyEmptyTask implements Runnable{
	final PagedSearchCallback callback;

	NotifyEmptyTask(PagedSearchCallback cb) {
		callback = cb;
	}

	public final void run() {
		callback.owner.finishLoading();
	}
};
