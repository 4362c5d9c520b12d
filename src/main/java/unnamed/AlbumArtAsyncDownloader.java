/*
 * Runs a paced pass that fetches album art for every album id the library database returns, one
 * queue position per step, through runnables posted to a Handler. start builds the queue, sets
 * index to 0 and posts AlbumArtStartRunnable after delayMs. Each step runnable reads queue[index],
 * then skips it, hands a URL to AlbumArtDownloader or asks urlDownloader to search, and increments
 * index. Search results come back through onAlbumArtDownloaded, which stores a path through
 * AlbumArtManager and posts AlbumArtNextRunnable while running is set. The runnables share
 * currentId, queue, index, running, onlyMissing and progressListener through package-private
 * fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlbumArtAsyncDownloader implements AlbumArtDownloadListener {

    /**
     * Lazily created shared instance returned by getInstance; the constructor is public too, so
     * separately built instances keep their own state.
     */
    private static AlbumArtAsyncDownloader instance = null;

    private Context appContext;

    private AlbumArtManager manager;

    /**
     * Id of the album the latest step took from queue; it is not reset between passes and is
     * reported to progressListener.
     */
    Long currentId;

    /**
     * Raw list of Long album ids built by start; the step runnables read it with index.
     */
    List queue;

    /**
     * Position of the next id to process; each step reports progress first and then increments it.
     */
    int index;

    /**
     * Set by start and cleared when a step finds index at or past the queue end, or by stop; while
     * set, start keeps the current queue and onAlbumArtDownloaded keeps scheduling steps.
     */
    boolean running = false;

    AlbumArtProgressListener progressListener = null;

    AlbumArtGoogleDownloader urlDownloader;

    /**
     * When true, albums whose stored path is set and is not a URL are skipped by the steps.
     */
    boolean onlyMissing;

    /**
     * Set to this in the constructor, so urlDownloader's results arrive at onAlbumArtDownloaded.
     */
    private AlbumArtDownloadListener resultListener = null;

    /**
     * Wait before the first step and between a stored search result and the next step; replaced by
     * each start call.
     */
    private long delayMs = 2000L;

    Handler handler;

    public AlbumArtAsyncDownloader() {
        resultListener = this;
        // Built on the constructing thread's Looper, so that thread must have one; every step and
        // result hand-off is posted through it.
        handler = new Handler();
    }

    public static AlbumArtAsyncDownloader getInstance() {
        if (instance == null) instance = new AlbumArtAsyncDownloader();

        return instance;
    }

    public final void start(Context context, AlbumArtProgressListener progresslistener) {
        // Uses a 2000 ms pace and missing-only mode.
        start(context, progresslistener, 2000L, true);
    }

    public final void start(Context context, AlbumArtProgressListener progresslistener, long delay, boolean missing) {
        if (!NetworkUtil.checkNetworkAndWarn(context)) {
            if (progresslistener != null) {
                // A null id tells the listener there is nothing to process;
                // AlbumArtProgressDialogListener closes its dialog on it.
                progresslistener.onProgressChanged(0, 0, ((Long) (null)));
            }

            return;
        }
        // These three are replaced even when a pass is already running, so a second call only
        // changes how the ongoing pass reports and paces.
        progressListener = progresslistener;
        delayMs = delay;
        onlyMissing = missing;
        if (!running) {
            appContext = context.getApplicationContext();
            manager = AlbumArtManager.getInstance();
            List ids0 = LibraryAccess.getDatabase().getAlbumIds(false);
            List ids1 = LibraryAccess.getDatabase().getAlbumIds(true);
            // The first list is extended in place with the second, and that merged list becomes
            // the queue.
            ids0.addAll(ids1);
            List idsMissing = ids0;
            if (onlyMissing) {
                // keep albums without art or whose art is still a remote url
                idsMissing = new ArrayList();
                Iterator id = ids0.iterator();
                do {
                    if (!id.hasNext())
                        break;
                    Long i = (Long) id.next();
                    String path = getAlbumArtPath(i);
                    if (path == null || AlbumArtDownloader.isValidUrl(path))
                        idsMissing.add(i);
                } while (true);
            }
            queue = idsMissing;
            running = true;
            index = 0;
            // A new search downloader per pass, reporting to resultListener.
            urlDownloader = new AlbumArtGoogleDownloader(appContext, resultListener);
            handler.postDelayed(new AlbumArtStartRunnable(this), delayMs);
        }
    }

    public final void setProgressListener(AlbumArtProgressListener progresslistener) {
        progressListener = progresslistener;
    }

    @Override
    public final void onAlbumArtDownloaded(Bitmap bitmap, Long id, int code) {
        // If the album is gone, the log label falls back to the bare id.
        Album album = LibraryAccess.getAlbum(id);
        String albumName = "" + id;
        if (album != null) {
            StringBuilder sb = new StringBuilder(String.valueOf(album.artist.name));
            sb.append(" -> ");
            sb.append(album.name);
            albumName = sb.toString();
        }
        StringBuilder sb;
        sb = new StringBuilder("Got data from downloader for ");
        sb.append(albumName);
        Logger.info("AlbumArtsAsyncDownloader", sb.toString());
        if (bitmap != null) {
            sb = new StringBuilder("Got data from downloader for ");
            sb.append(albumName);
            sb.append("; bitmap != null, saving");

            Logger.info("AlbumArtsAsyncDownloader", sb.toString());
            // Only a non-null saved path is recorded, so a failed save leaves the album's stored
            // path as it was.
            String path = AlbumArtSaver.getInstance().saveAlbumArt(appContext, id, bitmap, false);
            Logger.flush();
            if (path != null) {
                sb = new StringBuilder("Got data from downloader for ");
                sb.append(albumName);
                sb.append("; path != null");
                Logger.info("AlbumArtsAsyncDownloader", sb.toString());
                manager.setAlbumArtPath(id, path);
            }
        } else {
            sb = new StringBuilder("Got data from downloader for ");
            sb.append(albumName);
            sb.append("; bitmap == null, setting not found");
            Logger.info("AlbumArtsAsyncDownloader", sb.toString());
            // A null bitmap records the marker "not_found" as the album's path.
            manager.setAlbumArtPath(id, "not_found");
        }
        // After stop, the result is still stored but no next step is posted, which ends the pass.
        if (running) {
            handler.postDelayed(new AlbumArtNextRunnable(this), delayMs);
        }
    }

    /**
     * Returns the manager's stored path, or album.coverUrl when that names an existing file and
     * the stored path is null; an album id that is not found gives an empty string.
     */
    String getAlbumArtPath(Long id) {
        Album album = LibraryAccess.getAlbum(id);
        if (album == null)
            return "";
        String artPath = manager.getAlbumArtPath(id);
        if (artPath == null && album.coverUrl != null && new File(album.coverUrl).exists())
            artPath = album.coverUrl;
        Logger.info("AlbumArtsAsyncDownloader", "Returned album art for " + album.artist.name + " - " + album.name + " : " + artPath);
        return artPath;
    }

    public final void stop() {
        // Only clears the flag: steps already posted on the handler still run, but
        // onAlbumArtDownloaded posts no further step.
        running = false;
        Logger.info("AlbumArtsAsyncDownloader", "Downloading albumarts aborted.");
    }

}
