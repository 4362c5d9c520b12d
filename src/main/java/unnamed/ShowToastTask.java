/*
 * Runnable that shows a long styled toast. For a positive delay, it first sets the
 * DownloadNotifications nextAllowedTime to now plus delay; a delay of 3000 at time 10,000 gives
 * 13,000. If a message is pending while a timer is active, that message is shown before the new
 * one.
 */
package unnamed;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
    private final String message;
    private final long delay;
    final DownloadNotifications downloader;

    ShowToastTask(final DownloadNotifications productDownloaderNotifications, final long delay, final String message) {
        this.downloader = productDownloaderNotifications;
        this.delay = delay;
        this.message = message;
    }

    @Override
    public void run() {
        if (delay > 0) {
            downloader.nextAllowedTime = System.currentTimeMillis() + delay;
            if (downloader.pendingMessage != null && downloader.timer != null) {
                downloader.showToastImmediately(downloader.pendingMessage);
            }
        }
        ToastHelper.createStyledToast(LibraryAccess.getDatabase().getContext(), message, Toast.LENGTH_LONG).show();
    }
}
