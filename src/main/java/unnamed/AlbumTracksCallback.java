/*
 * Handles the result of the album track-list request made by BuyAlbumClickListener. On error it
 * posts a failure toast to the main thread. On success it takes the first RemoteTrack, builds a
 * local Track around it and inserts it, which gives the album a database id. It then inserts the
 * remaining remote tracks under that album id. Finally it reads back every track of the album and
 * asks ProductDownloader to download each one whose path passes the URL check.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.library.ptminterface.ProductDownloader;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.util.LinkedList;

final class AlbumTracksCallback implements ResultListener
{

	AlbumTracksCallback(BuyAlbumClickListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	public final void onError(ResponseMessage response) {
		Logger.log("DialogFactory", "Error while downloading tracks' info for the album");
		(new Handler(Looper.getMainLooper())).post(new ShowAlbumDownloadFailedToast(this, context));
	}

	public final void onSuccess(ResponseMessage response, Object result) {
		Logger.log("DialogFactory", "Downloaded tracks' info for album");
		// The parser's result is treated as a LinkedList of RemoteTrack, and pop() removes its
		// head. A result of any other type fails at this cast.
		LinkedList tracks = (LinkedList)result;
		Logger.log("DialogFactory", (new StringBuilder("Inserting tracks: ")).append(tracks.size()).toString());
		// An empty list inserts nothing and starts no downloads.
		if (tracks.size() > 0) {
			Logger.log("DialogFactory", "Extracting pioneer track");
			// Only this first track is inserted by hand. The album id it receives is needed before
			// the others can be attached.
			RemoteTrack remoteTrack = (RemoteTrack)tracks.pop();
			new Track();
			Track pioneer = new Track();
			pioneer.album = new Album();
			pioneer.album.artist = new Artist();
			pioneer.album.artist.name = remoteTrack.author;
			pioneer.album.artist.remoteId = String.valueOf(remoteTrack.artistId);
			pioneer.album.hasLocalTracks = false;
			pioneer.album.isRemote = false;
			pioneer.album.name = remoteTrack.album;
			pioneer.album.remoteId = String.valueOf(remoteTrack.albumId);
			pioneer.album.coverUrl = remoteTrack.coverUrl;
			pioneer.name = remoteTrack.name;
			pioneer.remoteId = String.valueOf(remoteTrack.trackId);
			pioneer.availableLocally = false;
			pioneer.channels = "2";
			pioneer.fake = 0;
			pioneer.number = 1;
			// The remote sound URL becomes the track's path. The lookup by path below depends on
			// this value.
			pioneer.path = remoteTrack.soundUrl;
			pioneer.genre = new Genre();
			pioneer.genre.name = remoteTrack.genreName;
			// The genre id is optional, so a null leaves the genre's remoteId unset instead of
			// storing the string "null".
			if (remoteTrack.genreId != null) {
				pioneer.genre.remoteId = String.valueOf(remoteTrack.genreId);
			}
			pioneer.format = new Format();
			pioneer.format.name = "mp3";
			Logger.log("DialogFactory", "Inserting pioneer track");
			LibraryAccess.getDatabase().insertTrack(pioneer);
			// insertTrack returns nothing here, so the new row is found again by its path to get
			// the id the database assigned.
			Long pioneerId = LibraryAccess.getDatabase().getTrackIdByPath(pioneer.path);
			Track insertedPioneer = LibraryAccess.getTrack(pioneerId);
			Logger.log("DialogFactory", "Inserting remote tracks");
			// The list no longer holds the pioneer, because pop() removed it. Only the remaining
			// tracks are inserted here, each linked to the pioneer's album id.
			TrackInsertHelper.processRemoteTracks(tracks, Long.valueOf(insertedPioneer.album.id));
			// This reads all tracks of the album, the pioneer included, sorted by Track.number.
			LinkedList trackIds = LibraryAccess.getDatabase().getTracksByAlbum(insertedPioneer.album.id, "Track.number", true);
			Logger.log("DialogFactory", (new StringBuilder("Number of tracks to process ")).append(trackIds.size()).toString());
			java.util.Iterator iterator = trackIds.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				Long trackId = (Long)iterator.next();
				Track localTrack = LibraryAccess.getTrack(trackId);
				// Ids that no longer resolve to a track are skipped, as are tracks whose path
				// fails AlbumArtDownloader.isValidUrl. Only the rest are queued for download one
				// by one.
				if (localTrack != null && AlbumArtDownloader.isValidUrl(localTrack.path)) {
					Logger.log("DialogFactory", (new StringBuilder("Requesting download of ")).append(trackId).toString());
					ProductDownloader.getInstance();
					ProductDownloader.downloadLocalTrack(trackId);
				}
			} while (true);
		}
	}

	final BuyAlbumClickListener listener;
	private final Context context;
}
