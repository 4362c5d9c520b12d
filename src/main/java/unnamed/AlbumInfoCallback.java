/*
 * Handles the reply to the album track-list request made when an album has no remote tracks stored
 * yet. On success it stores the received tracks for the album, reads the album's remote tracks
 * back from the database ordered by track number, and asks the shared ProductDownloader to fetch
 * each one whose path passes the URL check. On failure it posts a short failure toast to the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.library.ptminterface.ProductDownloader;

import java.util.Iterator;
import java.util.LinkedList;

final class AlbumInfoCallback implements ResultListener {

	final AlbumDownloadListener parent;

	private final Long albumId;
	private final Context context;

	AlbumInfoCallback(final AlbumDownloadListener parent, final Long albumId,
			final Context context) {
		this.parent = parent;
		this.albumId = albumId;
		this.context = context;
	}

	@Override
	public final void onError(final ResponseMessage rm) {
		DebugLog.debug("DialogFactory", "Error while downloading tracks' info for the album");

		// Posted through a main-looper Handler so the toast is created on the UI thread even when
		// the error is delivered on another thread.
		new Handler(Looper.getMainLooper()).post(new AlbumInfoFailedToast(this,
				context));
	}

	@Override
	public final void onSuccess(final ResponseMessage rm, final Object data) {
		DebugLog.debug("DialogFactory", "Downloaded tracks' info for album");
		// The result is cast to LinkedList, so the parser given with the request must produce one.
		final LinkedList tracks = (LinkedList) data;
		DebugLog.debug("DialogFactory", "Inserting tracks");
		/* Attempt to insert downloaded items to the database */
		TrackInsertHelper.processRemoteTracks(tracks, albumId);

		/* Fetch tracks of the album */
		final LinkedList albumTracks = LibraryAccess.getDatabase().getTracksByAlbum(albumId,	"Track.number", true);
		
		DebugLog.debug("DialogFactory", "Number of tracks to process " + albumTracks.size());

		/* Request download of tracks*/
		for (final Iterator iter = albumTracks.iterator(); iter.hasNext();) {
			final Long trackId = (Long) iter.next();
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
