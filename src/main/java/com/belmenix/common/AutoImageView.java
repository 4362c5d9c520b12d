package com.belmenix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import unnamed.AppConfig;
import unnamed.BitmapCache;
import unnamed.ImageCallback;
import unnamed.ImageLoadRunnable;
import unnamed.Logger;
import unnamed.RequestManager;
import unnamed.ResponseMessage;
import unnamed.ResultListener;

/**
 * A View that displays images. setImageURI() is used to update the view with a new image:
 * the image is downloaded (using the RequestManager) and displayed, while the placeholder
 * (from the android:src attribute or setPlaceholder(int)) is shown in the meantime.
 * The listener of downloading is this view instance.
 * 
 * It also releases its drawables when detached from the window.
 *
 */
public class AutoImageView extends ImageView implements ResultListener {

	/**
	 * -1 means no placeholder, and placeholder updates are skipped.
	 */
	private int placeholderResource = -1;
	/**
	 * Used to prevent loading two similar images twice in a row.
	 */
	private String url;
	
	private ListView listView;

	private boolean scrolling;

	private Runnable pendingUpdate;

	private boolean layoutSizing = false;
	
	private boolean cacheDisabled = false;
	
	private int idleCount = 0;
	 
	
	public final void disableCache() {
		cacheDisabled = true;
	}

	public AutoImageView(Context context) {
		super(context);
	}

	public AutoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads android:src as a resource id so that the same image can be shown again as the
		// placeholder while a url loads.
		placeholderResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
		setWillNotCacheDrawing(true);
	}

	public AutoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		placeholderResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
		setWillNotCacheDrawing(true);
	}
	
	/**
	 * Sets the resource shown while the image is loading.
	 * @param placeHolder
	 */
	public final void setPlaceholder(int placeHolder) {
		placeholderResource = placeHolder;
	}

	private void updateImage(String url_) {
		if (url_ == null) {
			if (placeholderResource != -1) {
				setImageResource(placeholderResource);
			}
			url = null;
		} else {
			// do the following block only if on a different url, otherwise skip it.
			if (!url_.equals(url)) {
				url = url_;
				Context context = getContext();
				// A cache hit is shown at once with no request. disableCache() forces a network or
				// file load every time.
				if (!cacheDisabled && BitmapCache.getInstance(context).contains(url)) {
					Bitmap bitmap = (Bitmap) BitmapCache.getInstance(context).get(url);
					releaseDrawable();
					setImageBitmap(bitmap);
				} else {
					if (placeholderResource != -1) {
						setImageResource(placeholderResource);
					}
					// Before layout, the size falls back from the view's size to its measured
					// size, then to the layout params. Those params may be MATCH_PARENT or
					// WRAP_CONTENT, which are negative values.
					if (!layoutSizing) {
						int width = getWidth();
						int height = getHeight();
							
						if (width <= 0 || height <= 0) {
							width = getMeasuredWidth();
							height = getMeasuredHeight();
		        		}
						
						// we try to get the size from the layout params
						if ((width <= 0 || height <= 0) && getLayoutParams() != null) {
							width = getLayoutParams().width;
							height = getLayoutParams().height;
						}
						
						if (AppConfig.DEBUG) {
				        	Logger.debug("netlib", "AutoImageView layout : (" + width + ", " + height + ").");	
				        }
						
						if (url_.startsWith("file")) {
							RequestManager.getInstance().requestTextWithRetry(this, context, url, width, height);
						} else {
							RequestManager.getInstance().requestTextWithRetryAlt(this, context, url, width, height);
						}
					} else {
						if (url_.startsWith("file")) {
							RequestManager.getInstance().requestText(this, context, url);
						} else {
							RequestManager.getInstance().requestBytesDefault(this, context, url);
						}
					}
				}
			} 
		}
	}
	
	/**
	 * Asynchronously updates the image based on an url.
	 * @param url_
	 */
	public final void setImageUrl(String url_) {
		updateImage(url_);
	}
	
	@Override
	public void setImageURI(Uri uri) {
		// A null uri shows the placeholder but, unlike setImageUrl(null), keeps the previous url.
		// A later result for that url will still be shown.
		if (uri == null) {
			if (placeholderResource != -1) {
				setImageResource(placeholderResource);
			}
		} else {
			updateImage(uri.toString());
		}
	}

	@Override
	public final void onSuccess(ResponseMessage msg, Object data) {
		if (msg.extras.length > 0 && msg.extras[0] instanceof String) {
			// Results are matched against the current url, so replies for a url that has since
			// been replaced are dropped.
			if (((String) msg.extras[0]).equals(url)) {
				if (!scrolling) {
					releaseDrawable();
					
					setImageBitmap((Bitmap) data);
					
					if (msg.extras.length > 1 && msg.extras[1] instanceof ImageCallback) {
						ImageCallback callback = (ImageCallback) msg.extras[1];
						if (callback != null) {
							callback.onLoaded();
						}
					}
				} else {
					Logger.debug("@ AutoImageView", "Scrolling, waiting for IDLE");
					
					// While scrolling, only the latest result is kept, and any earlier pending
					// update is overwritten.
					synchronized (this) {
						pendingUpdate = new ImageLoadRunnable(this, data, msg);
					}
				}
			}
		}
	}
	
	@Override
	public final void onError(ResponseMessage msg) {
		if (msg != null && msg.extras != null && msg.extras.length > 0 && msg.extras[0] instanceof String && ((String) msg.extras[0]).equals(url)){
			if (msg.extras.length > 1 && msg.extras[1] instanceof ImageCallback) {
				ImageCallback callback = (ImageCallback) msg.extras[1];
				if (callback != null) {
					callback.onFailed();
				}
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (listView != null) {
			listView.setOnScrollListener(null);
		}
		super.finalize();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Detaching the background callback and dropping both drawables lets their bitmaps be
		// reclaimed once the view leaves the window.
		if (getBackground() != null) {
			getBackground().setCallback(null);
			setBackgroundDrawable(null);
		}
		setImageDrawable(null);
		url = null;
		super.onDetachedFromWindow();
	}
	
	public static void releaseDrawableOf(AutoImageView view) {
		view.releaseDrawable();
	}

	private void releaseDrawable() {
		Drawable bitmapDrawable = getDrawable();
		if (bitmapDrawable != null) {
			bitmapDrawable.setCallback(null);
			unscheduleDrawable(bitmapDrawable);
		}
	}
}
