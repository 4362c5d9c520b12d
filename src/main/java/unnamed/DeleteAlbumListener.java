/*
 * Dialog button handler that deletes the album with the stored id through LibraryFsHelper, then
 * broadcasts a refresh intent.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

/**
 * Handle delete album click listener.
 * 
 */
final class DeleteAlbumListener implements OnClickListener {
	
	private final Long itemId;
	
	DeleteAlbumListener(final Long itemId) {
		this.itemId = itemId;
	}
	
	/**
	 * Handle delete click action
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		LibraryFsHelper.getInstance().deleteAlbum(itemId);

		// Sent after deleteAlbum returns, so receivers that reload the database see the album
		// already gone.
		LibraryAccess.getDatabase().getContext().sendBroadcast(
				new Intent("com.belmenix.n7player.REFRESH_DB_INTENT"));

	}

}
