/*
 * Fetches recommended artists from the music service and mirrors their albums into the local
 * library. requestRecommendations builds a URL from a hashed device id and recommendationLimit,
 * then registers the listener under the returned request id. onSuccess walks the parsed
 * ArtistDetails and matches each album summary to a local artist and album by name, inserting a
 * new album where none matches. It collects the resulting ids, queues those albums on
 * AlbumArtDownloader for cover art, and finally reports both id lists to the listener.
 * ExtraAlbumDownloader also uses getClientId to tag its own requests.
 */
package unnamed;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public final class ArtistRecommendationDownloader implements ResultListener {
    //singleton stuff
    protected static ArtistRecommendationDownloader instance = null;

    /**
     * MD5 hex of the device id, computed once by getClientId and reused afterwards.
     */
    protected String deviceIdHash;

    /**
     * Maps a boxed Integer request id to the ArtistRecommendationListener that asked for it.
     * onSuccess and onError look it up with a new Integer, which matches by value.
     */
    protected HashMap listeners ;
    /**
     * Sent to the server as artistsLimit. The default is 6.
     */
    protected int recommendationLimit;

    public ArtistRecommendationDownloader() {
        this.deviceIdHash = null;

        this.listeners = null;
        this.recommendationLimit = 6;

        this.listeners = new HashMap();
    }

    public final void setRecommendationLimit(int limit)
    {
        recommendationLimit = limit;
    }

    public final int getRecommendationLimit()
    {
        return recommendationLimit;
    }

    public static ArtistRecommendationDownloader getInstance()
    {
        if(instance == null) {
            instance = new ArtistRecommendationDownloader();
        }
        return instance;
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, giving 32 characters for MD5's 16 bytes. Example: the byte -1 promotes
     * to 0xFFFFFFFF. (x & 0xf0) >> 4 and x & 0xf then both give 15, so it is written "ff". The
     * masks keep negative bytes from producing negative digits.
     */
    private static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(s.getBytes());
            byte digest[] = md.digest();
            int numberOfBytes = digest.length;
            StringBuilder sb = new StringBuilder(numberOfBytes << 1);
            for(int i = 0; i < numberOfBytes; i++) {
                sb.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(digest[i] & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();

            // Used only if MD5 is unavailable. The fallback is the decimal String.hashCode, which
            // may start with a minus sign and is far shorter than a digest.
            String s1 = String.valueOf(s.hashCode());
            return s1;
        }
    }

    public final String getClientId()
    {
        if(deviceIdHash == null)
        {
            // Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when
            // that is null. "phone" is the telephony system service name, and the context comes
            // from the library database.
            TelephonyManager telephonyManager = (TelephonyManager)LibraryAccess.getDatabase().getContext().getSystemService("phone");
            String deviceId = telephonyManager.getDeviceId();
            if(deviceId == null)
            {
                deviceId = Settings.Secure.getString(LibraryAccess.getDatabase().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // If both ids were null, String.valueOf turns the null into the text "null", and that
            // text is hashed. Later changes to either id are not seen, because the result is
            // cached.
            deviceIdHash = md5(String.valueOf(deviceId));
        }
        return deviceIdHash;
    }

    /**
     * With the default limit, the final URL ends in "getRecommendedArtists?clientId=" followed by
     * the 32-character hash and "&artistsLimit=6". The listener is stored under the id that
     * requestWithListenerFlag returns.
     */
    public final void requestRecommendations(ArtistRecommendationListener recommendationListener) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://music-service.example/android-ptm/services/music/getRecommendedArtists?");
        sb.append("clientId=");
        sb.append(getClientId());
        sb.append("&artistsLimit=");
        sb.append(recommendationLimit);
        final String artistUrl = sb.toString();
        Logger.info("ArtistRecommendationDownloader", "Getting artist recommendations with url " + artistUrl);
        RequestManager requestManager = RequestManager.getInstance();
        ArtistListParser2 artistListParser = new ArtistListParser2();
        int requestId = requestManager.requestWithListenerFlag(this, artistUrl, artistListParser, false);
        listeners.put(new Integer(requestId), recommendationListener);
    }



    @Override
    public final void onSuccess(ResponseMessage response, Object message)
    {
        ArtistRecommendationListener listener = (ArtistRecommendationListener)listeners.get(new Integer(response.requestId));
        if(listener == null)
        {
            //the albums are still processed without a listener
            Logger.warn("ArtistRecommendationDownloader", "No listener found for request - " + response.requestId);
        }
        // The HashSets drop duplicates, so an artist reached through several album summaries is
        // reported once. They are copied into LinkedLists at the end, so the result order follows
        // the sets' iteration order, not the server's order.
        HashSet artistIds = new HashSet();
        LinkedList resultArtistIds = new LinkedList();
        HashSet albumIds = new HashSet();
        LinkedList resultAlbumIds = new LinkedList();
        LinkedList artistDetails = (LinkedList)message;
        Logger.info("ArtistRecommendationDownloader", "Downloaded " + artistDetails.size() + " artists... processing");
        Iterator iterator = artistDetails.iterator();
        // Works as a plain loop over artistDetails. Each entry's tracks list holds AlbumSummary
        // objects, one per recommended album.
        do
        {
            if(!iterator.hasNext())
                break;
            ArtistDetails artistDetail = (ArtistDetails) iterator.next();
            Logger.info("ArtistRecommendationDownloader", "Processing artist: " + artistDetail.artist.name + " with rid " + artistDetail.artist.artistId);
            Iterator iterator2 = artistDetail.tracks.iterator();
            while(iterator2.hasNext())
            {
                AlbumSummary albumSummary = (AlbumSummary) iterator2.next();
                Logger.info("ArtistRecommendationDownloader", "Processing album: " + albumSummary.name + " with rid " + albumSummary.albumId + " from " + albumSummary.author + " with rid " + albumSummary.artistId);

                //check if we have that artist, so we'd create a new one if not...
                Artist artist = null;
                // Artists are matched by name, not by remote id. A local artist with the same name
                // is reused even if its remote id differs from albumSummary.artistId.
                Long dbArtistId = LibraryAccess.getDatabase().getArtistIdByName(albumSummary.author);
                boolean isNew = false;
                if(dbArtistId != null)
                {
                    Logger.info("ArtistRecommendationDownloader", "Found local artist id " + dbArtistId);
                    //we have an existing artist - get him from the db
                    artist = LibraryAccess.getArtist(dbArtistId);
                    //look for the album by name and artist id...
                    Long albumId = LibraryAccess.getDatabase().getAlbumIdByNameAndArtist(albumSummary.name, dbArtistId.longValue());

                    // A local album matched by name and artist adds both ids directly, and nothing
                    // is inserted for it.
                    if(albumId != null)
                    {
                        Logger.info("ArtistRecommendationDownloader", "Found local album id " + albumId);
                        //we have it!
                        artistIds.add(dbArtistId);
                        albumIds.add(albumId);
                        //update the genre of albums that have a remote id
                        Album album = LibraryAccess.getAlbum(albumId);
                        // Only an album that already carries a remote id gets the downloaded
                        // genre, applied through TrackInsertHelper.insertDesiredGenre.
                        if(album.remoteId == null)
                        {
                            //no remote id - the genre is left as it is
                        } else
                        {
                            //give it the downloaded genre
                            Genre genre = new Genre();
                            genre.name = albumSummary.genreName;
                            genre.remoteId = String.valueOf(albumSummary.genreId);
                            TrackInsertHelper.insertDesiredGenre(album, genre);
                        }
                    } else
                    {
                        //we will add the album now
                        isNew = true;
                    }
                } else
                {
                    //no artist exists in the db yet,
                    //so we create one for the new album
                    artist = new Artist();
                    // This Artist exists only in memory. It goes to the database only by being
                    // passed into findOrInsertAlbum with the album below.
                    artist.name = albumSummary.author;
                    artist.remoteId = String.valueOf(albumSummary.artistId);
                    isNew = true;
                }

                if(isNew)
                {
                    Logger.info("ArtistRecommendationDownloader", "Trying to insert as new fake album");
                    //we will add the album and the ID
                    Album album = new Album();
                    // The placeholder album has hasLocalTracks and isRemote both false. It carries
                    // the server's cover URL so AlbumArtDownloader can fetch the art later.
                    album.artist = artist;
                    album.coverUrl = albumSummary.coverUrl;
                    album.hasLocalTracks = false;
                    album.isRemote = false;
                    album.name = albumSummary.name;
                    album.remoteId = String.valueOf(albumSummary.albumId);
                    LibraryDatabase libraryDatabase = (LibraryDatabase)LibraryAccess.getDatabase();
                    Genre genre = new Genre();
                    genre.name = albumSummary.genreName;
                    genre.remoteId = String.valueOf(albumSummary.genreId);
                    // A null id means the insert failed. That album then appears in neither result
                    // list.
                    Long newAlbumId = libraryDatabase.findOrInsertAlbum(album, genre);
                    if(newAlbumId == null)
                    {
                        Logger.warn("ArtistRecommendationDownloader", "Album failed to be inserted!");
                    } else
                    {
                        // The album is reloaded by id, and both ids come from this stored copy
                        // rather than from the in-memory objects built above.
                        Album newAlbum = LibraryAccess.getAlbum(newAlbumId);
                        Logger.info("ArtistRecommendationDownloader", "Album inserted as with id " + newAlbum.id + " and artist id " + newAlbum.artist.id);
                        artistIds.add(newAlbum.artist.id);
                        albumIds.add(newAlbum.id);
                    }
                }
            }
        } while(true);

        resultArtistIds.addAll(artistIds);
        resultAlbumIds.addAll(albumIds);
        //add the album art recommendations
        AlbumArtDownloader.getInstance().enqueueAll(resultAlbumIds);
        AlbumArtDownloader.getInstance().scheduleNext();

        // The listener is told last, after the database writes and art queueing. Each response
        // gets new lists, so the listener can keep them.
        if(listener != null)
        {
            listener.onRecommendations(resultArtistIds, resultAlbumIds);
        }
    }

    /**
     * Only forwards the failure to the registered listener, if there is one. Nothing is retried.
     */
    @Override
    public final void onError(ResponseMessage response)
    {
        ArtistRecommendationListener artistRecommendationListener = (ArtistRecommendationListener)listeners.get(new Integer(response.requestId));
        if(artistRecommendationListener == null)
        {
            Logger.warn("ArtistRecommendationDownloader", "No listener found for request - " + response.requestId);
        }
        if(artistRecommendationListener != null)
        {
            artistRecommendationListener.onError();
        }
    }

    /**
     * A limit of zero or less counts as disabled.
     */
    public final boolean isLimitEnabled() {
        return recommendationLimit > 0;
    }
}
