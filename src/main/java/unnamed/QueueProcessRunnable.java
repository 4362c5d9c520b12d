package unnamed;

/**
 * Posted by AlbumArtDownloader.scheduleNext to start draining the art queue on the handler's
 * thread.
 */
final class QueueProcessRunnable implements Runnable
{

    public final void run()
    {
        downloader.processQueue();
    }

    private final AlbumArtDownloader downloader;

    QueueProcessRunnable(AlbumArtDownloader artDownloader)
    {
        super();
        downloader = artDownloader;
    }
}
