/*
 * Dialog button handler that deletes the track with the stored id through LibraryFsHelper, then
 * broadcasts a refresh intent.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

/**
 * Handle delete track click listener.
 * 
 */
final class DeleteTrackListener implements OnClickListener {
	
	private final Long itemId;
	
	DeleteTrackListener(final Long itemId) {
		this.itemId = itemId;
	}
	
	/**
	 * Handle delete click action
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		LibraryFsHelper.getInstance().deleteTrack(itemId);
		// Sent after deleteTrack returns, so receivers that reload the database see the track
		// already gone.
		LibraryAccess.getDatabase().getContext().sendBroadcast(
				new Intent("com.belmenix.n7player.REFRESH_DB_INTENT"));
	}

}
