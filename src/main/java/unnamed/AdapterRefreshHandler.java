/*
 * Handler bound to the given Looper that calls notifyDataSetChanged on its adapter for every
 * message, whatever the message holds.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AdapterRefreshHandler extends Handler {
	final EndlessListAdapter adapter;
	
	AdapterRefreshHandler(EndlessListAdapter adapter, Looper handlerLooper) {
		super(handlerLooper);
		this.adapter = adapter;
	}

	public final void handleMessage(Message msg) {
		this.adapter.notifyDataSetChanged();
	}

}
