/*
 * Runs on the main thread with one page of results. A non-empty list is added to the adapter, and
 * an empty one ends loading.
 */
package unnamed;

import java.util.List;

final class DeliverResultsTask implements Runnable{
	final PagedSearchCallback callback;
	private final List result;

	DeliverResultsTask(PagedSearchCallback cb, List res) {
		callback = cb;
		result = res;
	}

	public final void run() {
		if (result.size() > 0) callback.owner.addItems(result);
		else callback.owner.finishLoading();
	}
};
