package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.library.ptminterface.ProductDownloaderService;

import java.util.Timer;

/**
 * 
 * Shows progress, finish and error notifications and toasts for the product downloader service.
 * 
 */
public class DownloadNotifications
{
	/**
	 * The time of the last progress job posted; updateProgress drops calls that come within 1000
	 * ms of it.
	 */
	protected long lastUpdateTime;
	/**
	 * Minimum delay between scheduleStatus runs, set to 1000 ms in the constructor.
	 */
	protected long updateIntervalMs;
	/**
	 * Overwritten on every scheduleStatus call, so the ResetPendingTask that eventually runs shows only
	 * the latest text.
	 */
	protected String pendingMessage;
	
	/**
	 * These strings are shown to the user in notifications.
	 */
	final protected String downloadTitle = "Pobieranie pliku";
	final protected String finishedText = "Uko\u0144czono pobieranie";
	final protected String errorText = "B\u0142\u0105d pobierania pliku";
	
	/**
	 * Notification ids offset from the class hash.
	 */
	final protected int progressNotificationId = DownloadNotifications.class.hashCode() + 15000000;
	/**
	 * The base id for finish notifications; FinishNotificationJob adds an album-based offset of 0
	 * to 7716 to it.
	 */
	final protected int finishNotificationId = DownloadNotifications.class.hashCode() + 15000001;

	
	/**
	 * Created by AddProgressJob. Until then, ProgressUpdateJob skips updating.
	 */
	protected Notification notification = null;
	/**
	 * Filled in lazily by the notification jobs, so it may still be null when RemoveProgressJob
	 * runs.
	 */
	protected NotificationManager notificationManager = null;				
	protected ProductDownloaderService service;		
	protected Handler handler;
	protected Timer timer;
	/**
	 * -1 means no status has been scheduled yet.
	 */
	protected long lastScheduleTime = -1;
	/**
	 * No code shown here changes it from 0, so it never adds to the delay.
	 */
	protected long nextAllowedTime = 0;
	
	public DownloadNotifications(ProductDownloaderService service)
	{
		updateIntervalMs = 1000;
		
		this.service = service;
		// All notification jobs run on the main thread through this handler.
		this.handler = new Handler(Looper.getMainLooper());
	}
		
	
	public final void updateProgress(float progress)
	{
		try
		{
			long now = System.currentTimeMillis();
			
			// Uses a fixed 1000 ms limit rather than updateIntervalMs, so progress updates are
			// posted at most about once a second.
			if(now >= (lastUpdateTime + 1000))
			{
				lastUpdateTime = now;
				
				// Post a job in main thread queue
				handler.post( new ProgressUpdateJob(this, progress) );			
			}			
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while posting update notification job > "+e.toString());
		}
	}
	
	public final void addProgressNotification(Long downloadId, long fileSize)
	{
		try
		{
			// Post a job in main thread queue
			handler.post( new AddProgressJob(this, downloadId, fileSize) );			
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while posting add progress notification job > "+e.toString());
		}
	}	
	
	public final void removeProgressNotification()
	{
		try
		{			
			// Post a job in main thread queue
			handler.post( new RemoveProgressJob(this) );			
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while posting remove progress notification job > "+e.toString());
		}
	}	
	
	public final void showStickyFinishNotification(Long downloadId)
	{
		try
		{
			// Post a job in main thread queue
			handler.post( new FinishNotificationJob(this, downloadId) );			
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while posting finish notification job > "+e.toString());
		}
	}
	
	public final void showCompletedNotification(Long downloadId)
	{
		try
		{
			// Post a job in main thread queue
			handler.post( new DownloadFinishedNotifier(this, downloadId) );			
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while posting finish notification job > "+e.toString());
		}
	}
	
	public final void showErrorNotification(Long downloadId)
	{
		try
		{
			// Post a job in main thread queue
			handler.post( new DownloadErrorNotifier(this, downloadId) );			
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exception while posting add error notification job > "+e.toString());
		}
	}	
	
	/**
	 * It is possible to call this method multiple times without fear of overflowing main Thread queue. Only the last posted
	 * status text will be shown, given that there was no other status posted.
	 * 
	 * @param text
	 */
	public final void scheduleStatus(String text)
	{
		/* Immediately update information with given text */
		pendingMessage = text;
		
		// A new timer is always created. The old one is cancelled only when the last schedule was
		// less than updateIntervalMs ago.
		long currentTime = System.currentTimeMillis();
		
		/* We make sure an update is postponed when necessary */
		if( (nextAllowedTime > currentTime) || ((lastScheduleTime + updateIntervalMs) > currentTime) )
		{			
			// Outside that window the previous timer is not cancelled, so it may still fire as
			// well, showing the same pending message.
			if(timer != null)
			{
				/* Cancel the old timer */				
				timer.cancel();
			}
		}
		
		/* New request */
		lastScheduleTime = currentTime;
				
		/* New timer */
		timer = new Timer();
		// The delay is at least updateIntervalMs; for example, with nextAllowedTime 0 the delay is
		// 1000 ms.
		timer.schedule(new ResetPendingTask(this), Math.max(updateIntervalMs, nextAllowedTime - currentTime));		
	}
	
	public final void showToastImmediately(String text)
	{
		// Same as showToast with a delay of 0.
		showToast(text, 0);
	}
	
	public final void showToast(String text, long delay)
	{
		try
		{			
			// Post a job in main thread queue
			new Handler(Looper.getMainLooper()).post( new ShowToastTask(this, delay, text) );			
		}
		catch(Exception e)
		{
			Logger.error("ProductDownloaderNotifications", "Exceptino while posting toast \""+text+"\" > "+e.toString());
		}
	}

}
