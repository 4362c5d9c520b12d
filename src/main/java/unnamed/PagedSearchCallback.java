/*
 * Moves search outcomes to the main thread. Errors end loading, List results are delivered as a
 * page, and any other result is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

final class PagedSearchCallback implements ResultListener{
	final PagedImageAdapter owner;
	PagedSearchCallback(PagedImageAdapter o) {
        owner = o;
    }
	public final void onError(ResponseMessage message) {
		new Handler(Looper.getMainLooper()).post(new NotifyEmptyTask(this));
	}
	public final void onSuccess(ResponseMessage msg, Object result) {
		if (result instanceof List){
			final List res = (List) result;
			new Handler(Looper.getMainLooper()).post(new DeliverResultsTask(this, res));
		}
	}
}
