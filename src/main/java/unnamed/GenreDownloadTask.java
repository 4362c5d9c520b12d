/*
 * Timer task that starts the remote genre and album listing download for a ScanScheduler or puts
 * it off. Once genreDownloadRunning is cleared, it only logs. During a full scan, or without
 * network, it schedules a new copy of itself after genreRetryDelay. Otherwise it passes
 * RequestManager a new RemoteGenreNAlbumDownloader, with the scheduler as its listener, together
 * with a GenreListParser, so the result comes back to the scheduler's onDownloaded.
 */
package unnamed;

import com.callevex.ptm.library.scanner.Scanner;

import java.util.TimerTask;

public final class GenreDownloadTask extends TimerTask {
    final ScanScheduler invoker;

    protected GenreDownloadTask( final ScanScheduler invoker ) {
        this.invoker = invoker;
    }

    @Override
    public final void run() {

        if (!invoker.genreDownloadRunning) {
            DebugLog.info("RemoteDownloaderInvoker", "Remote genre download cancelled");
        } else {
            boolean serviceUp = Scanner.getInstance().isRunning() && Scanner.getInstance().isFullScan();
            if ( serviceUp || !PtmAccountHelper.getInstance().isNetworkAvailable( LibraryAccess.getDatabase().getContext() ) ) {
                DebugLog.info("RemoteDownloaderInvoker", "Rescheduling remote genre download invokation");
                // A fresh instance is needed because a TimerTask cannot be scheduled twice.
                GenreDownloadTask task = new GenreDownloadTask( invoker );
                this.invoker.timer.schedule(task, this.invoker.genreRetryDelay);
            } else {
                // The client id from ArtistRecommendationDownloader is appended to the query; the
                // albumsLimit parameter is fixed at 2.
                String url = "http://wap.musicservice.example/android-ptm/services/genres/mainpage?albumsLimit=2&clientId=" + ArtistRecommendationDownloader.getInstance().getClientId();
                DebugLog.info("RemoteDownloaderInvoker", "Invoking remote genre download from " + url);

                RemoteGenreNAlbumDownloader downloader = new RemoteGenreNAlbumDownloader();
                // The listener is attached before the request is issued, so the result has
                // somewhere to go.
                downloader.addListener(invoker);

                RequestManager requestManager = RequestManager.getInstance();
                requestManager.requestWithListenerFlag(downloader, url, new GenreListParser(), false);
            }
        }
    }
}
