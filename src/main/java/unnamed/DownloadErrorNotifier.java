/*
 * Runnable that posts a status-bar notification saying a track's download failed. It looks the
 * track up by download id through LibraryAccess and uses the NotificationManager cached on the
 * shared DownloadNotifications object. Any exception is logged instead of thrown.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.callevex.ptm.R;

final class DownloadErrorNotifier implements Runnable {

    private final Long downloadId;
    final DownloadNotifications downloader;

    DownloadErrorNotifier(final DownloadNotifications productDownloaderNotifications, final Long downloadId) {
        this.downloader = productDownloaderNotifications;
        this.downloadId = downloadId;
    }

    public void run() {
        try {

            DebugLog.info("ProductDownloaderNotifications", "Adding error notification");
            Context ctx = LibraryAccess.getDatabase().getContext();

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.icon, " ", when);
            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            Track song = LibraryAccess.getTrack(downloadId);

            Intent notificationIntent = new Intent();
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching earlier PendingIntent and
            // updates it rather than creating another.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(ctx, "Pobieranie pliku", "Błąd pobierania pliku " + song.name, contentIntent);
            // The manager is created on first use and kept on the DownloadNotifications object, so
            // later notifiers share it.
            if (downloader.notificationManager == null) {
                downloader.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The id comes from the current time, so notifications posted in different
            // milliseconds do not replace one another.
            downloader.notificationManager.notify((int) System.currentTimeMillis(), notification);
        } catch (Exception exc) {
            // If getTrack yields no track, reading song.name throws, and this catch turns that
            // into a log line.
            DebugLog.error("ProductDownloaderNotifications", "Exception while adding error notification job > " + exc.toString());
        }
    }
}
