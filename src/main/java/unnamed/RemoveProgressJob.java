/*
 * Cancels the ongoing progress notification by progressNotificationId. If no notification manager
 * has been obtained yet, nothing is done.
 */
package unnamed;

final class RemoveProgressJob implements Runnable
{
	final DownloadNotifications owner;
	
	RemoveProgressJob(DownloadNotifications owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		try
		{
			Logger.debug("ProductDownloaderNotifications", "Removing progress notification");
			
			if (owner.notificationManager != null)
			{				
				owner.notificationManager.cancel(owner.progressNotificationId);
			}
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while removing progress notification job > "+e.toString());
		}
	}			
}
