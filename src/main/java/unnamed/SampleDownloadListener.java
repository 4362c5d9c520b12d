/*
 * Receives the result of the product list request made for album sampling. On error, it posts a
 * failure toast to the main thread. On success, it inserts the returned products as remote tracks
 * of the album, then plays a sample through AlbumContextMenuHelper.playSample, which needs the
 * stored context to be Main.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.glscreen.Main;

import java.util.LinkedList;

final class SampleDownloadListener implements ResultListener {
	private final Long albumId;
	private final Context context;
	
	SampleDownloadListener(Long albumId, Context context){
		this.albumId = albumId;
		this.context = context;
	}
	@Override
	public final void onError(ResponseMessage respMsg) {
		DebugLog.log("MusicAlbumContextMenuHelper", "Error while downloading tracks' info for the album");
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new PlaySampleFailedRunnable(this));
	}
	
	@Override
	public final void onSuccess(ResponseMessage respMsg, Object results) {
		DebugLog.log("MusicAlbumContextMenuHelper", "Downloaded tracks' info for album");
        // The cast requires the request's parser to deliver a LinkedList of products.
        final LinkedList products = (LinkedList) results;
        DebugLog.log("MusicAlbumContextMenuHelper", "Inserting tracks");
        TrackInsertHelper.processRemoteTracks(products, albumId);
        AlbumContextMenuHelper.playSample((Main)context, albumId);
	}
}
