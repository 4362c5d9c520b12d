package unnamed;

/**
 * Posted by AlbumArtDownloader.onSuccess after a cover is handled, so processQueue continues the
 * art queue.
 */
final class SuccessRetryRunnable implements Runnable
{

    public final void run()
    {
        downloader.processQueue();
    }

    private final AlbumArtDownloader downloader;

    SuccessRetryRunnable(AlbumArtDownloader artDownloader)
    {
        super();
        downloader = artDownloader;
    }
}
