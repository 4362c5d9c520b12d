package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.callevex.ptm.library.ptminterface.ProductDownloader;

/**
 * Listen for download of given track
 * 
 */
final class ProductDownloadListener implements OnClickListener {

	private final Long trackId;

	ProductDownloadListener(final Long type) {
		this.trackId = type;
	}

	/**
	 * Handle download of item
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		final ProductDownloader productDownloader = ProductDownloader
				.getInstance();

		/* Request download of track */
		productDownloader.downloadLocalTrack(trackId);

	}

}
