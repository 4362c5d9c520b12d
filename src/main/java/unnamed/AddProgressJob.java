/*
 * Builds the ongoing download progress notification on the main-looper handler that
 * DownloadNotifications posts it to. It stores the notification and the manager on the owner, so
 * ProgressUpdateJob and RemoveProgressJob later update or cancel the same progressNotificationId.
 * It then broadcasts an initial progress of 0. Any exception is logged and swallowed.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.callevex.ptm.R;
import com.callevex.ptm.ptm.activites.ActivityManageProductDownloadList;

final class AddProgressJob implements Runnable
{
	final DownloadNotifications owner;
	
	private final Long downloadId;
	private final long sizeBytes;
	
	AddProgressJob(DownloadNotifications owner, Long downloadId, long fileSize)
	{
		this.owner = owner;
		this.downloadId = downloadId;
		this.sizeBytes = fileSize;
	}
	
	@Override
	public final void run()
	{
		try
		{
			Logger.debug("ProductDownloaderNotifications", "Adding progress notification");
			
			int icon = R.drawable.icon;			
			// Setting lastUpdateTime here makes updateProgress skip posting for the next 1000 ms,
			// so no progress update is queued right behind the notification being created.
			owner.lastUpdateTime = System.currentTimeMillis();
			
			Context context = LibraryAccess.getDatabase().getContext();
			
			Intent intent = new Intent(context, ActivityManageProductDownloadList.class);
			owner.service.putProductList(intent);
			
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
			
			owner.notification = new Notification(icon, owner.downloadTitle, System.currentTimeMillis());
			// The ongoing flag keeps the notification shown until it is cancelled by
			// progressNotificationId.
			owner.notification.flags |= Notification.FLAG_ONGOING_EVENT;
			
			owner.notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download);
			owner.notification.contentIntent = pending;

			owner.notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.icon);
			
			Track track = LibraryAccess.getTrack(downloadId);
			
			// Size is shown in whole kilobytes by integer division, e.g. 2,500,000 bytes gives
			// 2500000 / 1024 = 2441, so "2441kB".
			owner.notification.contentView.setTextViewText(R.id.status_text, track.name+"  ["+(sizeBytes / 1024)+"kB]");
			owner.notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);

			if (owner.notificationManager == null)
			{
				owner.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			owner.notificationManager.notify(owner.progressNotificationId, owner.notification);

            Intent myIntent = new Intent("n7mobile.ProductDownloaderService.UpdateCurrentDownload");
            myIntent.putExtra("ProgressValue", 0);

            LibraryAccess.getDatabase().getContext().sendBroadcast(myIntent);
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while adding progress notification job > "+e.toString());
		}
	}			
}
