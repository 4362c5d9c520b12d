/*
 * Works through a queue of artist ids, asking the music service for each artist's albums and
 * recording up to albumLimit of them as recommendations. processNextArtist takes one artist and
 * sends a request. onSuccess or onError then posts the next run on the main-thread handler after
 * delayMillis, so artists are handled strictly one after another. Album ids gathered across all
 * artists build up in pendingAlbumIds. They are released only when the queue runs dry: they are
 * queued on AlbumArtDownloader and handed to every AlbumListListener. The exhausted flag decides
 * whether listeners get null when nothing was gathered.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;

public final class ExtraAlbumDownloader implements ResultListener {
    //singleton stuff
    protected static ExtraAlbumDownloader instance = null;
    /**
     * Registered AlbumListListeners, kept free of duplicates by addListener and notified in the
     * order they were added.
     */
    protected LinkedList listeners;

    //defaults
    protected int albumLimit;
    //the queue of artist ids
    protected LinkedList artistQueue;
    //set on a download error, listeners are then notified with null
    protected boolean exhausted;
    //the list of album ids that have been created and are not notified about yet
    protected LinkedList pendingAlbumIds;
    //request checking helper
    protected String lastRequestUrl;

    /**
     * Main-looper handler. It runs every processNextArtist call after the first.
     */
    private Handler handler;

    /**
     * Delay of 200 ms before the next artist is processed.
     */
    private long delayMillis;

    //the currently processed artist
    protected Long currentArtistId = null;

    //lower bound for the requested album count
    protected int minLimit = 0;

    /**
     * minLimit is a floor on the requested album count. Resetting it to 0 leaves the limit at
     * albumLimit plus the artist's local album count.
     */
    public final void resetMinLimit() {
        minLimit = 0;
    }

    public final void setAlbumLimit(int limit) {
        albumLimit = limit;
    }

    public final int getAlbumLimit() {
        return albumLimit;
    }


    public static ExtraAlbumDownloader getInstance() {
        if(instance == null) {
            instance = new ExtraAlbumDownloader();
        }
        return instance;
    }

    /**
     * Replaces the queue and clears exhausted under the queue lock, so an earlier error no longer
     * turns the final notification into null. Processing does not start here; processNextArtist
     * must be called for that.
     */
    public final void setArtistQueue(LinkedList artistIds) {
        synchronized (artistQueue) {
            this.exhausted = false;
            artistQueue.clear();
            artistQueue.addAll(artistIds);
        }
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ExtraAlbumDownloader() {
        albumLimit = 3;
        this.artistQueue = null;

        this.artistQueue = new LinkedList();
        this.listeners = new LinkedList();
        pendingAlbumIds = new LinkedList();
        lastRequestUrl = null;

        this.handler = new Handler( Looper.getMainLooper() );
        this.delayMillis = 200L;

    }
    /**
     * The for loop calls onAlbumsReady in its update clause and has an empty body. Every listener
     * receives the same list object, or null.
     */
    private void notifyListeners(LinkedList pendingAlbumIds) {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();((AlbumListListener)iterator.next()).onAlbumsReady(pendingAlbumIds)) ;
    }

    /**
     * Duplicates are found with contains, which uses equals. On a duplicate it returns false and
     * changes nothing.
     */
    public final boolean addListener(AlbumListListener albumListListener) {
        boolean alreadyListening = listeners.contains(albumListListener);
        if(alreadyListening) {
            return false;
        }
        listeners.add(albumListListener);
        return true;
    }

    /**
     * Either starts one album request for the next artist or, when the queue is empty, flushes the
     * collected results. The flush posts no further run, so the chain stops there until
     * processNextArtist is called again.
     */
    public final void processNextArtist() {
        final Long artistId;
        final Artist artist;
        synchronized(artistQueue) {
            if(artistQueue.size() > 0)
            {
                artistId = (Long)artistQueue.removeFirst();
                // Kept for onSuccess, which files albums under this artist when their author
                // matches no local artist, and for the onError log line.
                currentArtistId = artistId;

                artist = LibraryAccess.getArtist(artistId);
                // An unknown id is skipped by posting the next run itself, because no request
                // response will do it.
                if(artist == null) {
                    Logger.warn("ExtraAlbumDownloader", "No artist for the given ID: " + artistId);
                    scheduleNext();
                    return;
                }

            } else {
                //add the last ids before the queue goes empty...
                if(pendingAlbumIds.size() > 0)
                {

                    // enqueueAll copies the ids into AlbumArtDownloader's own queue, so clearing
                    // pendingAlbumIds below does not affect the art downloads.
                    AlbumArtDownloader.getInstance().enqueueAll(pendingAlbumIds);
                    AlbumArtDownloader.getInstance().scheduleNext();
                    //notify the listeners too
                    notifyListeners(pendingAlbumIds);
                    // Listeners received pendingAlbumIds itself, and it is emptied as soon as they
                    // return. A listener must copy the list to keep the ids.
                    pendingAlbumIds.clear();
                } else
                {
                    // exhausted is set by any request error since the last setArtistQueue, even
                    // one for an artist before the last.
                    if(exhausted)
                    {
                        //notify the listeners with null after a download error
                        notifyListeners(null);
                    } else
                    {
                        //notify that no new albums were downloaded
                        notifyListeners(pendingAlbumIds);
                    }
                }
                return;
            }
        }

        //the limit also covers the albums we already have locally for the artist
        int offset = 0;
        int limit = albumLimit;
        // Example: albumLimit 3 and two local albums give a limit of 5, so the answer can hold
        // three albums beyond the two already present. A minLimit of 8 would raise the limit to 8.
        // offset is always 0.
        LinkedList existingIds = LibraryAccess.getDatabase().getLocalAlbumIdsByArtist(artistId);
        //add limit to the size of the list we have to find
        limit = albumLimit + existingIds.size();
        //the limit is never below the min
        if(limit < minLimit)
            limit = minLimit;
        //We need to encode the name
        String encodedArtistName = null;
        // If encoding throws, encodedArtistName stays null and the artist is skipped below.
        try
        {
            //encode the name
            encodedArtistName = URLEncoder.encode(artist.name, "UTF-8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            Logger.warn("ExtraAlbumDownloader", "Problem with encoding artist name: " + artist.name);
            unsupportedencodingexception.printStackTrace();
        }
        // Without a request no callback will come, so the else branch posts the next run instead.
        if(encodedArtistName != null)
        {
            // Example: an artist named "A B" is encoded as "A+B", giving
            // "artistName=A+B&offset=0&limit=5" before the clientId is appended.
            String path = "http://music-service.example/android-ptm/services/music/getArtistAlbumsByArtistName?artistName=" + encodedArtistName + "&offset=" + offset + "&limit=" + limit;
            //we also have our client id
            String clientId = ArtistRecommendationDownloader.getInstance().getClientId();
            path += "&clientId=" + clientId;
            Logger.info("ExtraAlbumDownloader", "Getting album recommendations with url " + path);
            // Read only by the log line in onSuccess.
            lastRequestUrl = path;
            // The request id is not kept. onSuccess and onError attribute the response to
            // currentArtistId.
            RequestManager.getInstance().requestWithListenerFlag(this, path, new AlbumListParser(), false);
        } else {
            //we have to call schedule next ourselves
            scheduleNext();
        }
    }

    /**
     * Turns null into the text "null" for the log line.
     */
    private static String stringOrNull(String s)
    {
        return s != null ? s : "null";
    }

    private static String integerToString(Integer integer) {
        return integer != null ? String.valueOf(integer) : "null";

    }

    /**
     * Walks the returned AlbumSummary list in order and stops once albumLimit albums have been
     * counted. Summaries that are malformed, existing albums with local tracks and failed inserts
     * are skipped and do not count. Each counted album adds its id to pendingAlbumIds and stores
     * an AlbumRecommendation carrying the album's remote id. The method always ends by posting the
     * next artist run.
     */
    @Override
    public final void onSuccess(ResponseMessage responsemessage, Object obj)
    {
        LinkedList albummessages = (LinkedList)obj;
        Logger.info("ExtraAlbumDownloader", "Got " + albummessages.size() + " albums for request " + lastRequestUrl);
        Iterator albummessageIt = albummessages.iterator();
        int numberOfAdded = 0;
        do
        {
            if(!albummessageIt.hasNext())
                break;
            AlbumSummary albummessage = (AlbumSummary) albummessageIt.next();
            // Checked after next(), so with albumLimit 3 the fourth summary is taken from the
            // iterator but not processed.
            if(numberOfAdded >= albumLimit)
            {
                Logger.info("ExtraAlbumDownloader", "Added enough albums, stopping");
                break;
            }
            Long genreId = albummessage.genreId;
            Logger.info("ExtraAlbumDownloader", (new StringBuilder()).append("Processing album name ").append(stringOrNull(albummessage.name)).append(" albumId ").append(integerToString(albummessage.albumId)).append(" artistId ").append(integerToString(albummessage.artistId)).append(" author ").append(stringOrNull(albummessage.author)).append(" coverUrl ").append(stringOrNull(albummessage.coverUrl)).append("genreName ").append(stringOrNull(albummessage.genreName)).append(" pubDate ").append(integerToString(albummessage.pubDate)).append(" genreId").append(genreId == null ? "null" : String.valueOf(genreId)).toString());
            //prepare the album and find a genre
            Genre genre = LibraryAccess.getDatabase().getGenreByName("FakeGenre");
            // Every album from this downloader is given the genre named "FakeGenre". If none
            // exists yet, a new Genre object with that name goes to findOrInsertAlbum.
            if(genre == null)
            {
                genre = new Genre();
                genre.name = "FakeGenre";
            }
            // Summaries without a name or author, or with album id 0, are skipped and do not count
            // toward the limit.
            if(albummessage.name == null || albummessage.albumId == 0 || albummessage.author == null)
            {
                Logger.warn("ExtraAlbumDownloader", "Broken album!");
                continue;
            }
            //fall back to the current artist if no artist has that name
            Long artistId = LibraryAccess.getDatabase().getArtistIdByName(albummessage.author);
            // When the author matches no local artist, the album is filed under the artist
            // currently being processed.
            if(artistId == null)
            {
                artistId = currentArtistId;
            } else
            {
                //the local artist may have a different remote id
                Artist artist = LibraryAccess.getArtist(artistId);
                // When the name matches but the local remote id is missing or different, the local
                // artist takes the server's artist id, but only if no other local artist already
                // holds it. Otherwise a warning is logged and the artist is left unchanged.
                if(artist.remoteId == null || !artist.remoteId.equals(String.valueOf(albummessage.artistId)))
                {
                    //look for another artist that already has the remote id
                    Long deletedArtistId = ((LibraryDatabase)LibraryAccess.getDatabase()).getArtistIdByRemoteId(String.valueOf(albummessage.artistId));
                    if(deletedArtistId != null)
                    {
                        Artist tmpArtist = LibraryAccess.getArtist(deletedArtistId);
                        Logger.warn("ExtraAlbumDownloader", "While downloading recommendations we already have an artist, but with a different name! remote name " + albummessage.author + " local name " + tmpArtist.name + " rid " + tmpArtist.remoteId);
                    } else
                    {
                        Logger.info("ExtraAlbumDownloader", "We are making the local artist remote - name " + artist.name + " rid " + albummessage.artistId + " old " + artist.remoteId);
                        artist.remoteId = String.valueOf(albummessage.artistId);
                        LibraryAccess.getDatabase().updateArtist(artist);
                    }
                }
            }
            // Loaded after any remote id update above. It is used only when a new album is built
            // below.
            Artist artist = LibraryAccess.getArtist(artistId);

            //see if we have an album for that already
            Long albumId = LibraryAccess.getDatabase().getAlbumIdByNameAndArtist(albummessage.name, artistId.longValue());
            if(albumId != null)
            {
                Album album2 = LibraryAccess.getAlbum(albumId);
                String remoteId = String.valueOf(albummessage.albumId);
                // An existing album without a remote id receives the server's id, unless another
                // album already holds that remote id. In that case a warning is logged, the update
                // is aborted, and the album keeps a null remote id.
                if(album2.remoteId == null)
                {
                    //we need to check if we dont have an album with this remote id
                    Long localPathAlbumId = ((LibraryDatabase)LibraryAccess.getDatabase()).getAlbumIdByRemoteId(remoteId);
                    boolean albumRidUpdateAbort = false;
                    if(localPathAlbumId != null)
                    {
                        Album localPathAlbum = LibraryAccess.getAlbum(localPathAlbumId);
                        if(localPathAlbum != null)
                        {
                            Logger.warn("ExtraAlbumDownloader", "While downloading recommendations, we 1) found that we have this album locally 2) it has a differed rid than the remote one 3) with have another album with the given remote rid - either local or remote db is corrupted: local rid " + (album2.remoteId == null ? "null" : album2.remoteId) + " remote rid " + remoteId + " local id " + album2.id + " local name " + album2.name + " remote name " + albummessage.name + " conflicting name " + localPathAlbum.name + " local artist " + album2.artist.name + " conflicting artist " + localPathAlbum.artist.name);
                            albumRidUpdateAbort = true;
                        } else
                        {
                            Logger.warn("ExtraAlbumDownloader", "While downloading recommendations, we 1) found that we have this album locally 2) it has a differed rid than the remote one 3) with have another album with the given remote rid, but we don't have it in our cache - local db is corrupted: local rid " + (album2.remoteId == null ? "null" : album2.remoteId) + " remote rid " + remoteId + " local id " + album2.id + " local name " + album2.name + " remote name " + albummessage.name + " local artist " + album2.artist.name);
                            albumRidUpdateAbort = true;
                        }
                    }
                    //update the album only if we have not found any album
                    if(!albumRidUpdateAbort)
                    {
                        album2.remoteId = remoteId;
                        Logger.info("ExtraAlbumDownloader", "Updated remote id for album " + album2.name + " id " + album2.id + " rid " + album2.remoteId);
                        LibraryAccess.getDatabase().setAlbumRemoteId(Long.valueOf(album2.id), remoteId);
                    } else
                    {
                        Logger.info("ExtraAlbumDownloader", "RID update aborted");
                    }
                }

                //albums with local tracks are skipped
                if(album2.hasLocalTracks)
                {
                    // Albums that have local tracks are not recommended and do not count toward
                    // albumLimit, even if their remote id was just updated above.
                    Logger.info("ExtraAlbumDownloader", "Album " + album2.name + " has local tracks, skipping");
                    continue;
                }

                Logger.info("ExtraAlbumDownloader", "Got and added existing album " + album2.name + " with cover " + album2.coverUrl + " rid " + album2.remoteId);

                AlbumRecommendation albumRecommendation = new AlbumRecommendation();
                // Can still be null here, if the remote id update above was aborted.
                albumRecommendation.remoteId = album2.remoteId;
                pendingAlbumIds.add(albumId);
                //add the recommendation itself
                ((LibraryDatabase)LibraryAccess.getDatabase()).insertRecommendation(albumRecommendation);
                numberOfAdded++;
            } else
            {

                // Only artist, cover, name and remote id are set. The remaining fields keep
                // whatever Album's constructor gives them.
                Album album2 = new Album();
                album2.artist = artist;
                album2.coverUrl = albummessage.coverUrl;
                album2.name = albummessage.name;
                album2.remoteId = String.valueOf(albummessage.albumId);

                Logger.info("ExtraAlbumDownloader", "Inserted new album " + album2.name + " with cover " + album2.coverUrl + " rid " + album2.remoteId);

                AlbumRecommendation albumRecommendation = new AlbumRecommendation();
                albumRecommendation.remoteId = album2.remoteId;
                albumId = ((LibraryDatabase)LibraryAccess.getDatabase()).findOrInsertAlbum(album2,  genre);
                // Only a non-null id from findOrInsertAlbum records the album and its
                // recommendation and counts toward the limit.
                if(albumId != null)
                {
                    pendingAlbumIds.add(albumId);
                    //add the recommendation itself
                    ((LibraryDatabase)LibraryAccess.getDatabase()).insertRecommendation(albumRecommendation);
                    numberOfAdded++;
                }
            }
        } while(true);

        //process the next artist...
        scheduleNext();
    }

    /**
     * Marks the run as exhausted and moves on to the next artist. Ids gathered for earlier artists
     * are kept and still delivered when the queue empties.
     */
    @Override
    public final void onError(ResponseMessage responsemessage)
    {
        exhausted = true;
        Logger.warn("ExtraAlbumDownloader", "Error while downloading albums for artist " + currentArtistId + " > status: " + responsemessage.mode);
        scheduleNext();
    }

    /**
     * Posts processNextArtist to the main thread after delayMillis.
     */
    private void scheduleNext() {
        //schedule the process queue again
        this.handler.postDelayed(new ExtraAlbumProcessRunnable(this), this.delayMillis);
    }
}
