/*
 * Runnable that puts a loaded bitmap into an AutoImageView after releasing the view's current
 * drawable, then calls onBitmapSet on an ImageCallback held in the response's second extra.
 */
package unnamed;

import android.graphics.Bitmap;

import com.belmenix.common.AutoImageView;

public final class ImageLoadRunnable implements Runnable {
	final AutoImageView view;
	private final Object bitmap;
	private final ResponseMessage response;

	public ImageLoadRunnable(AutoImageView view, Object bitmap,
			ResponseMessage msg) {
		this.view = view;
		this.bitmap = bitmap;
		this.response = msg;
	}

	public final void run() {
		DebugLog.debug("@ AutoImageView", "Wait ended. Calling defered runnable.");
		AutoImageView.releaseDrawableOf(view);
		view.setImageBitmap((Bitmap) this.bitmap);

		// extras must be non-null because its length is read unguarded; a callback fires only when
		// index 1 is an ImageCallback.
		if (response.extras.length > 1
				&& (response.extras[1] instanceof ImageCallback)) {
			ImageCallback cb = (ImageCallback) response.extras[1];
			if (cb != null) {
				cb.onBitmapSet();
			}
		}

	}

}
