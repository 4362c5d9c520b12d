/*
 * Downloads cover art for queued album ids, one at a time. processQueue takes ids from the front
 * of the queue until it finds an album with a usable cover URL that has not failed before, starts
 * its download and stops. The result arrives in onSuccess or onError. Each of them posts a new
 * processQueue run to the main-thread handler after delayMillis, so the queue drains as a chain of
 * single requests. pendingRequests links request ids back to albums until the callback arrives.
 * failureCounts records failures per URL, so a URL that failed once is skipped from then on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;

public final class AlbumArtDownloader implements ResultListener {
    //singleton stuff
    protected static AlbumArtDownloader instance = null;
    protected final int maxConcurrent;
    /**
     * Album ids (Long) waiting for art, taken from the front. Every access in this class locks on
     * the list itself.
     */
    protected LinkedList queue;
    protected Context context;
    /**
     * Maps a RequestManager request id to the Album being downloaded. requestArtDownload adds the
     * entry, and onSuccess or onError removes it.
     */
    protected HashMap pendingRequests;
    /**
     * Failed download count per cover URL. hasFailed treats any count above zero as failed, so one
     * error blocks that URL for the life of the instance.
     */
    protected HashMap failureCounts;

    private Handler handler;
    private long delayMillis;

    public AlbumArtDownloader() {
        this.maxConcurrent = 1;

        this.pendingRequests = new HashMap();
        this.queue = new LinkedList();
        this.context = null;

        // Bound to the main looper, so every scheduled processQueue run, and the requestBytes call
        // it makes, happens on the main thread.
        this.handler = new Handler( Looper.getMainLooper() );
        // Pause between one download result and the next processQueue run.
        this.delayMillis = 200L;

        this.failureCounts = null;

        failureCounts = new HashMap();
    }

    /**
     * Starts a draining chain after delayMillis. Callers use it after adding ids, as
     * ArtistRecommendationDownloader does after enqueueAll.
     */
    public final void scheduleNext()
    {
        this.handler.postDelayed(new QueueProcessRunnable(this), this.delayMillis);
    }

    /**
     * Returns when the queue is empty, or breaks as soon as one request has started. An id whose
     * album is missing or whose coverUrl fails isValidUrl is dropped without a log line. An id
     * whose URL has a recorded failure is dropped with an info line. In both cases the loop simply
     * moves on to the next id, because nothing else will schedule a later run for it.
     */
    public final void processQueue() {
        while(true) {
            //get the request
            Long albumId = null;
            synchronized (queue)
            {
                if(queue.size() == 0) {
                    //nothing left to download
                    return;
                }
                // The lock is released before the database lookup below, so enqueue callers are
                // not held up while the album loads.
                albumId = (Long) queue.removeFirst();
            }

            final Album album = LibraryAccess.getAlbum(albumId);

            if(album != null && isValidUrl(album.coverUrl)) {
                //skip URLs that have already failed before
                if(hasFailed(album.coverUrl) == false) {
                    requestArtDownload(album);
                    // Only one download is started per run. The next run is posted from onSuccess
                    // or onError.
                    break;
                } else {
                    Logger.info("AlbumArtDownloader", "Attempts exhaused for " + album.coverUrl + " -> ignoring...");
                    //process another one
                }
            }
        }
    }

    public final void enqueue(Long albumId)
    {
        synchronized (queue)
        {
            queue.add(albumId);
        }
    }

    public final void enqueueAll(LinkedList albumIds)
    {
        synchronized (queue)
        {
            queue.addAll(albumIds);
        }
    }

    /**
     * Clears and refills under one lock, so processQueue never sees a half-replaced queue. A
     * download already in flight is not cancelled, and its callback then drains the new contents.
     */
    public final void replaceQueue(LinkedList newAlbumIds)
    {
        synchronized (queue)
        {
            queue.clear();
            queue.addAll(newAlbumIds);
        }
    }

    public static AlbumArtDownloader getInstance() {
        if(instance == null) {
            instance = new AlbumArtDownloader();
        }
        return instance;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public static boolean isValidUrl(String url)
    {
        return (url != null && url.length() > 0 && url.startsWith("http:/"));
    }

    /**
     * Returns the RequestManager id, or -1 when the URL is invalid, in which case nothing is
     * requested or recorded. The album is stored under the id after requestBytes returns.
     */
    public final int requestArtDownload(Album album)
    {
        int requestId = -1;
        if(isValidUrl(album.coverUrl)) {
            RequestManager manager = RequestManager.getInstance();
            requestId = manager.requestBytes(this, this.context, album.coverUrl);

            synchronized (this.pendingRequests) {
                this.pendingRequests.put(requestId, album);
            }
        }
        return requestId;
    }

    @Override
    public final void onSuccess(ResponseMessage response, Object message) {
        Album album = null;

        // The entry is removed, so each request id resolves to its album at most once.
        synchronized (this.pendingRequests) {
            album = (Album) this.pendingRequests.get(response.requestId);
            this.pendingRequests.remove(response.requestId);
        }

        // A response with no recorded album still posts the next run. Without that post the chain
        // would stop, and queued ids would wait for the next scheduleNext call.
        if(album == null) {
            Logger.warn("AlbumArtDownloader", "Downloaded album art for an unknown album");
            //schedule the process queue again
            this.handler.postDelayed(new UnknownAlbumRetryRunnable(this), this.delayMillis);
        } else {
            final Bitmap bitmap = (Bitmap)message;
            // Saves the bitmap under the album id. A null path means nothing was stored, so the
            // database and tag listeners are left untouched.
            String art_path = AlbumArtSaver.getInstance().saveAlbumArt(context, Long.valueOf(album.id), bitmap, true);
            Logger.debug("AlbumArtDownloader", "Downloaded album art for " + album.name + " from " + album.coverUrl + " to " + art_path);

            //update the db
            if(art_path != null) {
                AlbumArtManager.getInstance();
                AlbumArtManager.setAlbumArtPath(Long.valueOf(album.id), art_path);
                AlbumArtManager.getInstance().notifyTagChanged(album.id);
            }

            //schedule the process queue again
            this.handler.postDelayed(new SuccessRetryRunnable(this), this.delayMillis);
        }
    }

    /**
     * Unknown URLs count as not failed. Any recorded count of 1 or more counts as failed.
     */
    private boolean hasFailed(String url) {
        boolean failed = false;
        synchronized(failureCounts) {
            Integer i = (Integer)failureCounts.get(url);
            if(i == null){
                failed = false;
            } else {
                failed = (i.intValue() > 0);
            }
        }
        return failed;
    }

    /**
     * Posts the next run before any bookkeeping, so the chain continues whether or not the request
     * id is known.
     */
    @Override
    public final void onError(ResponseMessage response) {
        //schedule the process queue again
        this.handler.postDelayed(new FailureRetryRunnable(this), this.delayMillis);

        Album album = null;
        synchronized (this.pendingRequests)
        {
            album = (Album) this.pendingRequests.get(response.requestId);
            this.pendingRequests.remove(response.requestId);
        }

        if(album == null)
        {
            Logger.warn("AlbumArtDownloader", "Couldn't download cover for an unknown album");
        } else {
            //we need to increase the amount of attempted retires for the given URL
            String url = album.coverUrl;
            // Failures are counted per URL, not per album. Any other album that shares this
            // coverUrl is skipped from now on as well. Example: two albums with the same URL, one
            // error, and both are ignored afterwards.
            synchronized(failureCounts) {
                Integer i = (Integer)failureCounts.get(url);
                if(i == null) {
                    failureCounts.put(url, new Integer(1));
                } else {
                    failureCounts.put(url, new Integer(i.intValue() + 1));
                }
            }

            Logger.warn("AlbumArtDownloader", "Couldn't download cover for " + album.name + " -> " + album.coverUrl);
        }
    }
}
