package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.info.data.ImageItem;

import java.util.List;

/**
 * Google image search downloading listener
 * 
 */
final class GoogleAdapterListener implements ResultListener
{

	/**
	 * Adapter for this listener
	 */
	final GoogleAlbumArtAdapter adapter;

	/**
	 * Creates the listener
	 * 
	 * @param adapter Adapter for this listener
	 */
	GoogleAdapterListener(final GoogleAlbumArtAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Executed on data downloading error, finishes loading of the adapter
	 * 
	 * @param response Response from data downloading task of the adapter
	 */
	@Override
	public final void onError(final ResponseMessage response)
	{
		// An error ends loading instead of showing an error cell; this is posted because the
		// adapter is touched only on the main thread.
		new Handler(Looper.getMainLooper()).post(new GoogleAdapterEmptyRunnable(this));
	}

	/**
	 * Executed on data downloading success, updates the adapter
	 */
	@Override
	public final void onSuccess(final ResponseMessage response, final Object serverData)
	{
		// Payloads that are not a List are ignored, so the adapter keeps its loading state.
		if (serverData instanceof List)
		{
			final List adaptedData = (List) serverData;
			Logger.debug("AlbumArtSearchGoogleAdapter", "List size = " + adaptedData.size());
			for (int f = 0; f < adaptedData.size(); f++)
			{
				Logger.debug("AlbumArtSearchGoogleAdapter", "List[" + f + "] = "
						+ ((ImageItem) adaptedData.get(f)).url);
			}

			// The log loop casts each entry to ImageItem, so the list must contain only
			// ImageItems.
			new Handler(Looper.getMainLooper()).post(new GoogleAdapterResultRunnable(this, adaptedData));
		}
	}
}
