/*
 * Periodic task run by ScanScheduler's timer that restarts the genre and album recommendation
 * downloads. Each one is requested only if it is enabled and not already running, so a retry cycle
 * still in progress is left alone.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshInvokationTask extends TimerTask {
    final ScanScheduler invoker;

    protected RefreshInvokationTask( final ScanScheduler invoker ) {
        this.invoker = invoker;
    }

    @Override
    public final void run() {

        DebugLog.info("RemoteDownloaderInvoker", "Performing refresh download invokations");

            if ( !invoker.genreDownloadRunning && invoker.genreDownloadEnabled ){
                invoker.requestGenreDownload();
            }
        if ( !invoker.albumDownloadRunning && invoker.albumDownloadEnabled ){
                invoker.requestAlbumRecommendationsDownload();
            }
    }
}
