/*
 * Shows an auto-cancelling notification for a finished download, one per album, whose tap opens
 * Main with an ACTION_VIEW intent on the track's file. Any earlier notification for the same album
 * is replaced. The owner's NotificationManager is created if absent, and a progress value of -1 is
 * broadcast afterwards. Exceptions are logged and swallowed.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

import java.io.File;

final class FinishNotificationJob implements Runnable
{
	final DownloadNotifications owner;
	
	private final Long downloadId;
	
	FinishNotificationJob(DownloadNotifications owner, Long downloadId)
	{
		this.owner = owner;
		this.downloadId = downloadId;		
	}
	
	@Override
	public final void run()
	{
		try
		{
			Logger.debug("ProductDownloaderNotifications", "Adding sticky finish notification");
			// One notification id per album
			Track track = LibraryAccess.getTrack(downloadId);
			// The album id is reduced modulo 7717 and added to finishNotificationId, so tracks of
			// one album share an id, e.g. album id 15450 gives 15450 % 7717 = 16. A negative id
			// gives a negative offset, since Java's % keeps the sign.
			int specificNotificationId = owner.finishNotificationId + (int)(track.album.id % 7717);
			
			Logger.debug("ProductDownloaderNotifications", "Cancelling the old one");
			// We may want to cancel previous notification
			if (owner.notificationManager != null)
			{
				// Cancelling first clears this album's earlier notification before the new one is
				// posted under the same id.
				owner.notificationManager.cancel(specificNotificationId);
			}
			Logger.debug("ProductDownloaderNotifications", "Cancelled");
			
			Context context = LibraryAccess.getDatabase().getContext();
			
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.icon, " ", when);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent(context, Main.class);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String filePath = track.path;
			intent.setData(Uri.fromFile(new File(filePath)));
			
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notification
			.setLatestEventInfo(context, 
					owner.downloadTitle, 
					owner.finishedText+" "+track.name+" ("+track.album.name+")", 
					pending
			);

			if (owner.notificationManager == null)
			{
				owner.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			owner.notificationManager.notify(specificNotificationId, notification);
			
			Intent myIntent = new Intent("n7mobile.ProductDownloaderService.UpdateCurrentDownload");

			myIntent.putExtra("ProgressValue", -1);
			LibraryAccess.getDatabase().getContext().sendBroadcast(myIntent);
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while finishing notification job > "+e.toString());
		}
		
	}
}
