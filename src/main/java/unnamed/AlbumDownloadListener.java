package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.library.ptminterface.ProductDownloader;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Download button listener
 * 
 */
final class AlbumDownloadListener implements OnClickListener {

	private final Long albumId;
	private final Context context;

	AlbumDownloadListener(final Long albumId, final Context context) {
		this.albumId = albumId;
		this.context = context;
	}

	/**
	 * Handle click on download all album button
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		/* Show download start notice */
		new Handler(Looper.getMainLooper()).post(new StartDownloadToast(this,
				context));

		DebugLog.debug("DialogFactory", "Accepted download of ALL tracks from album");

		/* Fetch remote tracks of the album */
		final LinkedList albumTracks = LibraryAccess.getDatabase().getTracksByAlbum(albumId, null,
				true);

		DebugLog.debug("DialogFactory", "Remote tracks in album - " + albumTracks.size());
		// On an empty album the tracks are fetched from the server first, and AlbumInfoCallback
		// then requests the downloads once they are inserted.
		if (albumTracks.size() <= 0) {
			DebugLog.debug("DialogFactory", "No remote tracks found, let's download info!");

			/* Download album info and track list */

			final RequestManager rm = RequestManager.getInstance();
			final Album album = LibraryAccess.getAlbum(albumId);

			final String url = "http://wap.operator.example/android-ptm/services/music/album/products/"
					+ album.remoteId;

			final AlbumInfoCallback albumInfoCallback = new AlbumInfoCallback(
					this, albumId, context);

			rm.requestWithListener(albumInfoCallback, url, new ProductListParser());

			// Return here so the loop below does not run over an empty list while the fetch is
			// still pending.
			return;
		}

		DebugLog.debug("DialogFactory", "Processing tracks");
		/* Make sure all remote tracks are downloaded */
		for (final Iterator iter = albumTracks.iterator(); iter.hasNext();) {
			final Long trackId = ((Long) iter.next());
			final Track track = LibraryAccess.getTrack(trackId);

			/* Make sure given local is able to download remote media */
			if (null != track && AlbumArtDownloader.isValidUrl(track.path)) {
				/* Download it */
				DebugLog.debug("DialogFactory", "Requesting download of " + trackId);
				final ProductDownloader productDownloader = ProductDownloader
						.getInstance();
				productDownloader.downloadLocalTrack(trackId);
			}
		}

	}

}
