/*
 * Timer task that shows a held-back toast. It drops the DownloadNotifications timer reference,
 * shows pendingMessage at once, clears it, and sets nextAllowedTime to 0, a time already past.
 */
package unnamed;

import java.util.TimerTask;

final class ResetPendingTask extends TimerTask {
    final DownloadNotifications downloader;

    ResetPendingTask( DownloadNotifications productDownloaderNotifications ) {
        this.downloader = productDownloaderNotifications;
    }

    @Override
    public void run() {
        downloader.timer = null;
        downloader.showToastImmediately(downloader.pendingMessage);
        downloader.pendingMessage = null;
        downloader.nextAllowedTime = 0;
    }
}
