package unnamed;

/**
 * Posted by AlbumArtDownloader.onError so the art queue keeps draining after a failed download.
 */
final class FailureRetryRunnable implements Runnable
{

    public final void run()
    {
        downloader.processQueue();
    }

    private final AlbumArtDownloader downloader;

    FailureRetryRunnable(AlbumArtDownloader artDownloader)
    {
        super();
        downloader = artDownloader;
    }
}
