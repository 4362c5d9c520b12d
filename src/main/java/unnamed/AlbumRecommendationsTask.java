/*
 * Timer task that starts the album recommendations download for a ScanScheduler or puts it off.
 * Once the scheduler's albumDownloadRunning flag is cleared, it only logs and stops. While a full
 * library scan runs, or the network is down, it schedules a fresh copy of itself on the
 * scheduler's timer after albumRetryDelay. Otherwise it registers the scheduler as a listener on
 * ExtraAlbumDownloader and queues the local artist ids for processing.
 */
package unnamed;

import com.callevex.ptm.library.scanner.Scanner;

import java.util.TimerTask;

public final class AlbumRecommendationsTask extends TimerTask {
    final ScanScheduler invoker;

    protected AlbumRecommendationsTask(final ScanScheduler scanScheduler) {
        this.invoker = scanScheduler;
    }

    @Override
    public final void run() {

        if (!invoker.albumDownloadRunning) {
            DebugLog.info("RemoteDownloaderInvoker", "Album recommendations download cancelled");
        } else {
            // Only a running full scan holds the download back; a running partial scan does not.
            boolean serviceUp = Scanner.getInstance().isRunning() && Scanner.getInstance().isFullScan();
            if (serviceUp || !PtmAccountHelper.getInstance().isNetworkAvailable(LibraryAccess.getDatabase().getContext())) {
                DebugLog.info("RemoteDownloaderInvoker", "Rescheduling album recommendations download invokation");
                // A TimerTask can be scheduled only once, so each retry needs a new instance.
                AlbumRecommendationsTask task = new AlbumRecommendationsTask(invoker);
                this.invoker.timer.schedule(task, this.invoker.albumRetryDelay);
            } else {
                DebugLog.info("RemoteDownloaderInvoker", "Invoking album recommendations download");
                ExtraAlbumDownloader plm = ExtraAlbumDownloader.getInstance();
                plm.addListener(invoker);

                ArtistRecommendationDownloader.getInstance().isLimitEnabled();
                plm.resetMinLimit();

                // The listener is registered and the limit reset before the queue is filled and
                // processing starts.
                plm.setArtistQueue(LibraryAccess.getDatabase().getLocalArtistIds());
                plm.processNextArtist();

            }
        }
    }
}
