package unnamed;

/**
 * Posted by AlbumArtDownloader.onSuccess when a response matches no pending album, so the queue
 * keeps draining.
 */
final class UnknownAlbumRetryRunnable implements Runnable
{

    public final void run()
    {
        downloader.processQueue();
    }

    private final AlbumArtDownloader downloader;

    UnknownAlbumRetryRunnable(AlbumArtDownloader artDownloader)
    {
        super();
        downloader = artDownloader;
    }
}
