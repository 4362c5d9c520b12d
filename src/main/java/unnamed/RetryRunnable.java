/*
 * Runnable that calls retry on the stored MediaHost with the saved path, -1 as the second
 * argument, and the retry index given at construction.
 */
package unnamed;

import android.os.Handler;

final class RetryRunnable implements Runnable {
	final int retryIndex;
	final String path;
	final MediaHost thisObject;
	RetryRunnable(final MediaHost thisObject, final String path, final int retry) {
		this.thisObject = thisObject;
		this.path = path;
		this.retryIndex = retry;
	}
	@Override
    public final void run() {
        final Handler handler = thisObject.service.mHandler;
        thisObject.retry(path, -1, retryIndex);
    }
}
