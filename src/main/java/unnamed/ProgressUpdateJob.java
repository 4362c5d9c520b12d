/*
 * Updates the shared progress notification on the owner and broadcasts the same percentage. It
 * does nothing until AddProgressJob has set owner.notification.
 */
package unnamed;

import android.content.Intent;

import com.callevex.ptm.R;

final class ProgressUpdateJob implements Runnable
{
	final DownloadNotifications owner;
	
	private final float progress;
	
	ProgressUpdateJob(DownloadNotifications owner, float progress)
	{
		this.owner = owner;
		this.progress = progress;
	}	
	
	@Override
	public final void run()
	{
		Logger.debug("ProductDownloaderNotifications", "Updating progress notification with progress "+progress);
		
		try
		{
			if (owner.notification != null)
			{					
				// Progress is a fraction scaled to the 0–100 bar and truncated, e.g. 0.456 gives
				// (int)45.6 = 45.
				owner.notification.contentView.setProgressBar(R.id.status_progress, 100, (int)(progress*100f), false);					
				// Reusing progressNotificationId replaces the existing notification instead of
				// adding a new one.
				owner.notificationManager.notify(owner.progressNotificationId, owner.notification);				
				
				Intent myIntent = new Intent("n7mobile.ProductDownloaderService.UpdateCurrentDownload");
				myIntent.putExtra("ProgressValue", (int)(progress*100f));
				LibraryAccess.getDatabase().getContext().sendBroadcast(myIntent);
			}				
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while updating notification > "+e.toString());
		}
	}			
}
