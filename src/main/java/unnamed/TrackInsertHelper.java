/*
 * Merges remote track listings into the local library and resolves playable paths from a remote
 * product service. processRemoteTracks walks each remote track and finds its album by remote id or
 * adopts the caller's album. It then fills missing cover art and genre, and links the track to an
 * existing row by remote id or case-insensitive title, or stores it through saveRemoteTrack.
 * fetchTrackInfo parses one product record and replaces the track's path with its soundUrl, and
 * resolveFakeUrl and the download task rely on it. All database calls go through LibraryAccess, so
 * the library must already be opened with a context.
 */
package unnamed;

import com.belmenix.common.Networking;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TrackInsertHelper {
    /**
     * Makes sure the album has at least one track in the desired genre, adding one through
     * insertFakeAlbum when it does not. Returns true only when that insertion yields a non-null
     * id, so an album that already has such a track also returns false.
     */
    public static boolean insertDesiredGenre(Album album, Genre desired) {
        boolean constraintSuccess = false;

        Genre dbGenre = LibraryAccess.getDatabase().getGenreByName(desired.name);

        boolean genreAlreadyExists = false;

        if (dbGenre != null) {
            // A genre row alone is not enough: it counts as present only when this album already
            // has tracks in it, while an unknown genre always leads to insertion.
            LinkedList<Long> trackIds = LibraryAccess.getDatabase().getTrackIdsByAlbumAndGenre(album.id, dbGenre.id);
            Logger.debug("TrackInsertHelper", "Album has " + trackIds.size() + " tracks for genre " + desired.name);
            genreAlreadyExists = trackIds.size() > 0;
        } else {
            Logger.debug("TrackInsertHelper", "Desired genre for this album doesn't exist and should be inserted");
        }

        if (!genreAlreadyExists) {

            Logger.debug("TrackInsertHelper", "Inserting the desired genre");

            Long trackId = ((LibraryDatabase) LibraryAccess.getDatabase()).insertFakeAlbum(album, desired);

            Logger.debug("TrackInsertHelper", "Inserting the desired genre - inserted fake track id " + trackId);

            constraintSuccess = trackId != null;
        }

        return constraintSuccess;
    }    

    /**
     * Matches the track's artist by name and its album by name within that artist, and copies any
     * new non-null remote ids onto those rows. It then either tags an equally titled local track
     * with the remote id or inserts the track, returning the result of rewriteTrack or
     * insertTrack.
     */
    private static boolean saveRemoteTrack(Track track) {

        LibraryCore db = LibraryAccess.getDatabase();

        Long artistId = db.getArtistIdByName(track.album.artist.name);
        Long albumId = null;

        Artist artist = null;

        // A null or negative id means no such artist; the album lookup is then skipped as well, so
        // albumId stays null and the track's own album and artist go to insertTrack as new
        // records.
        if (artistId != null && artistId >= 0) {
            artist = db.getArtist(artistId);

            if (artist.remoteId == null || artist.remoteId != track.album.artist.remoteId) {
                if (track.album.artist.remoteId != null) {
                    artist.remoteId = track.album.artist.remoteId;
                    db.updateArtist(artist);
                }
            }

            albumId = db.getAlbumIdByNameAndArtist(track.album.name, artistId);

            Logger.debug("TrackInsertHelper", "Remote: Found existing artist " + artist.name + " for track " + track.path);
        } else {
            Logger.debug("TrackInsertHelper", "Remote: New artist " + track.album.artist.name + " for track " + track.path);
            artist = track.album.artist;
        }

        Album album = null;

        if (albumId != null && albumId >= 0) {
            album =  db.getAlbum(albumId);
            album.artist = artist;

            if (album.remoteId == null || album.remoteId != track.album.remoteId) {
                if (track.album.remoteId != null) {
                    album.remoteId = track.album.remoteId;
                    db.setAlbumRemoteId(album.id, album.remoteId);
                }
            }

            Logger.debug("TrackInsertHelper", "Remote: Found existing album " + album.name + " for track " + track.path);
        } else {
            Logger.debug("TrackInsertHelper", "Remote: New album " + track.album.name + " for track " + track.path);
            album = track.album;
            album.artist = artist;
        }

        // If a local track on the album has the same name, that row gets the remote id and goes
        // through rewriteTrack, and no new track is inserted.
        if (albumId != null && album.hasLocalTracks) {

            for (Long trackId : db.getTracksByAlbum(albumId, null, false)) {
                Track dbTrack = db.getTrack(trackId);

                // Matching here is exact and case-sensitive and considers only tracks available
                // locally, unlike findTrackIdByName, which ignores case.
                if (dbTrack.availableLocally && dbTrack.name.equals(track.name)) {
                    dbTrack.remoteId = track.remoteId;
                    Logger.debug("TrackInsertHelper", "Local: Updated local track " + dbTrack.name + " at " + dbTrack.path);
                    return db.rewriteTrack(dbTrack);
                }
            }
            track.album = album;
            return db.insertTrack(track);
        } else {
            track.album = album;
            return db.insertTrack(track);
        }
    }
    
    /**
     * Loads each id's track and returns the trackId field of the first whose title equals name
     * ignoring case, or null for an empty list or no match; name must be non-null, since it is
     * lower-cased first.
     */
    private static Long findTrackIdByName(LinkedList<Long> trackIds, String name) {
    	Long ret = null;
    	
    	name = name.toLowerCase();
    	
    	for (Long trackId : trackIds) {
    		Track t = LibraryAccess.getTrack(trackId);
    		
    		if (t.name.toLowerCase().equals(name)) {
    			ret = t.trackId;
    			break;
    		}
    	}
    	
    	return ret;
    }

    /**
     * Returns only the remote tracks that were already present, either by remote id or by a title
     * match that then received the remote id; newly inserted tracks and tracks whose album cannot
     * be resolved are left out. For example, with three tracks where one has a known remote id,
     * one matches a local title and one is new, the result holds the first two and the third is
     * inserted.
     */
    public static LinkedList<RemoteTrack> processRemoteTracks(LinkedList<RemoteTrack> remoteTracks, Long assumedAlbumId) {
        LinkedList<RemoteTrack> newTracks = new LinkedList<RemoteTrack>();

        LinkedList<RemoteTrack> remoteCopy = (LinkedList<RemoteTrack>) remoteTracks.clone();

        Logger.debug("TrackInsertHelper", "Got remote tracks number: " + remoteCopy.size());

        // An empty list just gives an empty result, and it is logged as a warning only when the
        // assumed album exists and already has a remote id.
        if (remoteCopy.size() == 0) {
            Album album = LibraryAccess.getAlbum(assumedAlbumId);

            if (album != null) {
                if (album.remoteId != null)
                    Logger.warn("TrackInsertHelper", "WARNING -> 0 tracks downloaded for album " + album.name + " with rid " + album.remoteId);
            }
        }

        for (RemoteTrack remoteTrack : remoteCopy) {

            Logger.debug("TrackInsertHelper", "Processing remote track " + remoteTrack.name + " with remote id " +
                    remoteTrack.trackId + " from album " + remoteTrack.album + " assumed album id " + assumedAlbumId);

            LibraryDatabase db = (LibraryDatabase) LibraryAccess.getDatabase();

            Long album_id = db.getAlbumIdByRemoteId(String.valueOf(remoteTrack.albumId));

            Logger.debug("TrackInsertHelper", "Real album id " + ((album_id != null)?String.valueOf(album_id):"null"));

            // The assumed album adopts this remote album id in memory and in the database, so
            // later tracks of the same remote album resolve by lookup. For example, an unknown
            // remote album 42 with assumedAlbumId 7 gives album 7 remote_id "42". If album 7 does
            // not exist, the track is skipped.
            if (album_id == null) {
                Logger.error("TrackInsertHelper", "album_id == null");

                Album album = db.getAlbum(assumedAlbumId);
                if (album == null) continue;
                album.remoteId = String.valueOf(remoteTrack.albumId);
                db.setAlbumRemoteId(assumedAlbumId, album.remoteId);

                album_id = assumedAlbumId;
            }

            Album album = db.getAlbum(album_id);

            if (album == null) {
                Logger.error("TrackInsertHelper", "album == null");
                continue;
            }

            // Cover art is set only when the album has none and the remote URL is longer than one
            // character. It is then stored and the album is queued for art download, so an empty
            // or one-character URL leaves the album without a cover.
            if (album.coverUrl == null || album.coverUrl.length() <= 0) {
                if (remoteTrack.coverUrl != null && remoteTrack.coverUrl.length() > 1) {
                    Logger.debug("TrackInsertHelper", "Updating cover art from " + (album.coverUrl != null ? album.coverUrl : "null") + " to " + remoteTrack.coverUrl);
                    album.coverUrl = remoteTrack.coverUrl;
                    db.setAlbumCoverPath(album_id, remoteTrack.coverUrl);
                    AlbumArtDownloader.getInstance().enqueue(album.id);
                    AlbumArtDownloader.getInstance().scheduleNext();
                }
            }

            Track track = new Track();

            // Genre resolution falls back from the remote genre name to the genre already used by
            // the album, and finally to a new Genre built from the remote name and id without any
            // database lookup.
            Genre genre = db.getGenreByName(remoteTrack.genreName);
            if (genre == null) {
                Logger.error("TrackInsertHelper", "genre == null for genre " + remoteTrack.genreName);

                Long genre_id = db.getGenreIdOfAlbum(album);

                if (genre_id == null) {
                    Logger.error("TrackInsertHelper", "no genre for album " + album.name);
                }

                genre = db.getGenre(genre_id);

                if (genre == null) {
                    genre = new Genre();
                    genre.name = remoteTrack.genreName;
                    genre.remoteId = String.valueOf(remoteTrack.genreId);
                }
            }

            track.album = album;
            track.genre = genre;
            track.fake = 0;
            track.path = remoteTrack.soundUrl;
            track.name = remoteTrack.name;
            track.remoteId = String.valueOf(remoteTrack.trackId);
            track.channels = "2";
            track.duration = 30 * 1000;

            // Format is the text after the last dot of soundUrl, falling back to mp3 when there is
            // no dot or the dot is the first or last character; for example a.ogg gives ogg and a.
            // gives mp3. soundUrl must be non-null.
            String format = "mp3";// default value
            int pos = remoteTrack.soundUrl.lastIndexOf('.');

            if (pos > 0 && pos + 1 < remoteTrack.soundUrl.length())
                format = remoteTrack.soundUrl.substring(pos + 1);

            track.format = new Format();
            track.format.name = format;

            // A row with the same remote id wins: it is left untouched and only logged, and the
            // remote track goes into the result.
            Long existingTrackId = db.getTrackIdByRemoteId(track.remoteId);

            if (existingTrackId != null && existingTrackId >= 0) {
                Track dbTrack = db.getTrack(existingTrackId);
                Logger.debug("TrackInsertHelper", "RemoteTrack:" + track.name + " from " + track.album.name + " at " + track.path + " rid " + track.remoteId);
                Logger.debug("TrackInsertHelper", "DBTrack:" + dbTrack.name + " from " + dbTrack.album.name + " at " + dbTrack.path + " rid " + dbTrack.remoteId);

                newTracks.add(remoteTrack);

            } else {
               
               
                if (existingTrackId == null && album_id != null && album_id >= 0) {

                    LinkedList<Long> tracksByAlbum = db.getTracksByAlbum(album_id, null, false);
                    tracksByAlbum.addAll(db.getTracksByAlbum(album_id, null, true));
                    
                    Long trackId = findTrackIdByName(tracksByAlbum, track.name);
                    
                    if (trackId != null) {
                        Track dbTrack = LibraryAccess.getTrack(trackId);

                        // A title match adopts the remote id only when the row has none or already
                        // has the same one; otherwise the row is kept and the remote track is
                        // stored as a separate row through saveRemoteTrack.
                        if (dbTrack.remoteId == null || dbTrack.remoteId.equals(track.remoteId)) {
                            Logger.debug("TrackInsertHelper", "Track already exists in db, as found by name: " + track.name);

                            dbTrack = db.getTrack(trackId);

                            dbTrack.remoteId = String.valueOf(remoteTrack.trackId);

                            db.rewriteTrack(dbTrack);

                            newTracks.add(remoteTrack);
                            continue;
                        } else {
                            Logger.debug("TrackInsertHelper", "Track with the same name already exists in db, as found by name: " + track.name + ", but rids are different db " + dbTrack.remoteId + " remote " + track.remoteId);
                        }
                    }
                }

                // A non-null existing id that reaches this point is negative, so that track is
                // neither inserted nor returned.
                if (existingTrackId == null) {
                    Logger.debug("TrackInsertHelper", "Track inserted into db: " + track.name);
                    saveRemoteTrack(track);
                }
            }
        }

        return newTracks;
    }

    /**
     * Returns the first descendant element with the given tag, or null if the node is null or not
     * an element.
     */
    private static Node findElement(Node node, String elem_name) {
        Node ret_node = null;

        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            Element elem = (Element) node;

            NodeList nl_list = elem.getElementsByTagName(elem_name);

            if (nl_list.getLength() > 0) {
                ret_node = nl_list.item(0);
            }
        }

        return ret_node;
    }

    /**
     * Returns null when the node is null, is not an element or lacks the child, and otherwise the
     * concatenated text of the first matching element.
     */
    private static String findElementText(Node node, String elem_name) {
        Node cnode = findElement(node, elem_name);
        return (cnode == null) ? null : cnode.getTextContent();
    }

    /**
     * Fetches the product record for track.remoteId and, on HTTP 200 with at least one product
     * element, sets track.path to its soundUrl text and returns true. A product without soundUrl
     * still returns true with the path set to null, and any other outcome returns false with the
     * path unchanged.
     */
    public static boolean fetchTrackInfo(Track track) {
        boolean success = false;

        try {
            Logger.debug("TrackInsertHelper", "Getting information about " + track.remoteId);

            String url = "http://wap.musicstore.example/android-ptm/services/music/products/single/" + track.remoteId;

            HttpResponse response = Networking.getInstance().executeGet(url);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            if (response.getStatusLine().getStatusCode() == 200) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int bytes_read;
                byte[] buffer = new byte[255];

                // The whole body is buffered in memory before parsing; read returns -1 at end of
                // stream, which ends the loop, and consumeContent then releases the entity.
                while ((bytes_read = is.read(buffer)) > 0) {
                    baos.write(buffer, 0, bytes_read);
                }

                entity.consumeContent();

                InputStream is2 = new ByteArrayInputStream(baos.toByteArray());

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

                // Refuse DOCTYPE declarations so the response cannot pull in external entities
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    factory.setExpandEntityReferences(false);
                }

                DocumentBuilder builder = factory.newDocumentBuilder();

                Document document = builder.parse(is2);
                NodeList nodeList = document.getElementsByTagName("product");

                if (nodeList.getLength() > 0) {
                    Node node = nodeList.item(0);

                    final String albumName = findElementText(node, "album");
                    final String albumId = findElementText(node, "albumId");
                    final String artistName = findElementText(node, "artist");
                    final String artistId = findElementText(node, "artistId");
                    final String downloadUrl = findElementText(node, "downloadUrl");
                    final String soundUrl = findElementText(node, "soundUrl");
                    final String imageUrl = findElementText(node, "imageUrl");
                    final String title = findElementText(node, "title");

                    // Category values are read only for logging; both stay null when the category
                    // is absent.
                    Node categotyNode = findElement(node, "category");

                    final String categoryName = findElementText(categotyNode, "name");
                    final String categoryId = findElementText(categotyNode, "configItemId");

                    Logger.debug("TrackInsertHelper", "album name is " + albumName);
                    Logger.debug("TrackInsertHelper", "album remote id is " + albumId);
                    Logger.debug("TrackInsertHelper", "artist name is " + artistName);
                    Logger.debug("TrackInsertHelper", "artist remote id is " + artistId);
                    Logger.debug("TrackInsertHelper", "download url is " + downloadUrl);
                    Logger.debug("TrackInsertHelper", "sound url is " + soundUrl);
                    Logger.debug("TrackInsertHelper", "image url is " + imageUrl);
                    Logger.debug("TrackInsertHelper", "title is " + title);
                    Logger.debug("TrackInsertHelper", "category is " + categoryName);
                    Logger.debug("TrackInsertHelper", "category remote id is " + categoryId);

                    track.path = soundUrl;

                    success = true;
                } else {
                    Logger.debug("TrackInsertHelper", "XML parsing error");
                }
            } else {
                Logger.error("TrackInsertHelper", "Server responded with " + response.getStatusLine().getStatusCode());
            }
        } catch (Exception exp) {
        }

        // Every exception from the request, the read or the parse is swallowed, so callers only
        // see false.
        return success;
    }
    
    /**
     * Returns true when nothing needs resolving, meaning no remote id, no path, or a path without
     * the prefix TrackDownloadTask writes after a failed fetch. It also returns true when the
     * fetch succeeds and the row is updated via updateTrack with the old path. It returns false
     * only when the fetch fails, leaving the track and its row unchanged.
     */
    public static boolean resolveFakeUrl(Track track) {
    	boolean success = true;
    	
        if(track.remoteId != null && track.path != null && track.path.startsWith("http://fake.url.")) {
        	String oldPath = track.path;
        	
        	// Fetch new path
            if (!TrackInsertHelper.fetchTrackInfo(track)) {
        		success = false;
            } else {
            	LibraryAccess.getDatabase().updateTrack(track, oldPath);
            	success = true;
            }
        }
        
        return success;
    }
}
