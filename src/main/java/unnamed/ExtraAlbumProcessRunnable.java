package unnamed;

/**
 * Lets the main-thread handler run processNextArtist on the downloader it was given, one artist
 * per post.
 */
final class ExtraAlbumProcessRunnable implements Runnable
{

    public final void run()
    {
        downloader.processNextArtist();
    }

    private final ExtraAlbumDownloader downloader;

    ExtraAlbumProcessRunnable(ExtraAlbumDownloader _downloader)
    {
        super();
        downloader = _downloader;
    }
}
