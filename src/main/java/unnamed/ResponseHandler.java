/*
 * Delivers ResponseMessage objects on its Looper. A message's obj goes to onSuccess when mode is
 * MODE_SUCCESS and to onError otherwise. After that, an HttpResponse result has its entity
 * consumed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpResponse;

final class ResponseHandler extends Handler {
	final RequestManager owner;

	ResponseHandler(RequestManager manager, Looper looper) {
		super(looper);
		owner = manager;
	}

	/**
	 * Handles Messages containing callbacks results.
	 */
	@Override
	public final void handleMessage(Message msg) {
		ResponseMessage response = (ResponseMessage) msg.obj;

		if (response.listener == null) {
			throw new IllegalArgumentException("Listener is null!");
		}

		if (response.mode == ResponseMessage.MODE_SUCCESS) {
			response.listener.onSuccess(response, response.result);
		} else {
			response.listener.onError(response);
		}

		// This runs after the listener, so the entity is still readable inside onSuccess; any
		// failure here is swallowed.
		if (response.result instanceof HttpResponse) {
			try {
				((HttpResponse) response.result).getEntity().consumeContent();
			} catch (Exception e) {

			}
		}
	}

}
