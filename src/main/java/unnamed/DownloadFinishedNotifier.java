/*
 * Runnable that posts a notification that a track has finished downloading. Tapping it opens the
 * Main activity with a VIEW intent whose data is the downloaded file's URI. The track is looked up
 * by download id, the NotificationManager is cached on the shared DownloadNotifications object on
 * first use, and any failure is logged instead of thrown.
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

final class DownloadFinishedNotifier implements Runnable {

    private final Long downloadId;
    final DownloadNotifications downloader;

    DownloadFinishedNotifier(final DownloadNotifications downloadNotifications, final Long downloadId) {
        this.downloader = downloadNotifications;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {

        try {

            DebugLog.info("ProductDownloaderNotifications", "Adding finish notification");

            Context ctx = LibraryAccess.getDatabase().getContext();

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.icon, " ", when);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            Intent notificationIntent = new Intent(ctx, Main.class);
            Track song = LibraryAccess.getTrack(downloadId);

            notificationIntent.setAction(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.fromFile(new File(song.path)));

            // PendingIntent matching includes the data URI, so each file gets its own
            // PendingIntent; FLAG_UPDATE_CURRENT only refreshes one made for the same file.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(ctx, "Pobieranie pliku", "Ukończono pobieranie " + song.name, contentIntent);
            // The manager is created here the same way as in the error notifier; whichever
            // notifier runs first stores it.
            if (downloader.notificationManager == null) {
                downloader.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // A time-based id keeps separate finished downloads as separate notifications.
            downloader.notificationManager.notify((int) System.currentTimeMillis(), notification);

        } catch (Exception exc) {
            DebugLog.error("ProductDownloaderNotifications", "Exception while finishing notification job > " + exc.toString());
        }
    }
}
