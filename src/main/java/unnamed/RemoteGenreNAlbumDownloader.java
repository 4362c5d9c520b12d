/*
 * Turns a downloaded genre listing into local genre, artist and album records and reports the
 * resulting album ids to registered DownloadCallback listeners. onSuccess receives a list of
 * ListingPage objects, one per genre, each carrying album summaries. It matches or inserts albums,
 * saves ordered genre and album download lists, removes local albums missing from the listing and
 * queues album art for the albums it kept. An error response or null data sends listeners an empty
 * list, which ScanScheduler.onDownloaded treats as a reason to retry.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public final class RemoteGenreNAlbumDownloader implements ResultListener {

    /**
     * Listeners are called in the order they were added.
     */
    protected LinkedList listeners = new LinkedList();

    private void notifyListeners( LinkedList data ) {
        for (DownloadCallback listener : (LinkedList<DownloadCallback>) listeners) {
            listener.onDownloaded(data);
        }
    }

    /**
     * A listener already present, judged by equals through contains, is rejected with false, so it
     * is never called twice for one result.
     */
    public final boolean addListener(DownloadCallback dc) {
        if (listeners.contains(dc)) {
            return false;
        } else {
            listeners.add(dc);
        }
        return true;
    }

    /**
     * Removes an album only when all of these hold: it is absent from the new listing, its
     * remoteId is not among the stored recommendation remote ids, the getTracksByAlbum call with
     * false returns nothing, and no track from the call with true has a non-null path that fails
     * isValidUrl. The first track whose path is not a URL sets allRemote, and that keeps the
     * album.
     */
    private static void removeStaleAlbums(LinkedList newAlbumIds) {
        LibraryDatabase db = (LibraryDatabase) LibraryAccess.getDatabase();
        // getAlbumIds(true) gives the candidates; each candidate costs a getAlbum call and up to
        // two track queries.
        LinkedList localAlbums = LibraryAccess.getDatabase().getAlbumIds(true);
        LinkedList localRemoteAlbums = db.getRecommendationRemoteIds();
        Iterator ali = localAlbums.iterator();
        while (ali.hasNext()) {
            Long aid = (Long) ali.next();
            Album alo = db.getAlbum(aid);

            if ( ! newAlbumIds.contains( aid ) && !localRemoteAlbums.contains( alo.remoteId ) && db.getTracksByAlbum(aid, null, false).size() <= 0 ) {
                boolean allRemote = false;
                LinkedList tracks = db.getTracksByAlbum(aid, null, true);
                Iterator ti = tracks.iterator();
                while (ti.hasNext()) {
                    Track sa = LibraryAccess.getTrack((Long) ti.next());
                    if (sa.path != null && !AlbumArtDownloader.isValidUrl(sa.path)) {
                        allRemote = true;
                        break;
                    }
                }
                if (!allRemote) {
                    DebugLog.debug("RemoteGenreNAlbumDownloader", "Removing album id " + aid + " " + db.getAlbum(aid).name + " because it no longer exists remotely...");
                    db.removeAlbum(aid);
                }
            }
        }
    }

    @Override
    public final void onSuccess( ResponseMessage mess, Object data ) {

            if (data != null) {

                LinkedList updDownloadItems = new LinkedList();
                LinkedList altDownloadItems = new LinkedList();
                LinkedList newAlbumIds = new LinkedList();

                LinkedList lp = (LinkedList) data;

                // Each ListingPage is one genre, and albCount sums their items; pages with 3 and 2
                // items give 5.
                int genreCount = lp.size();
                int albCount = 0;
                Iterator lpi = lp.iterator();
                while (lpi.hasNext()) {
                    ListingPage lpa = (ListingPage) lpi.next();
                    albCount += lpa.items.size();
                }

                DebugLog.debug("RemoteGenreNAlbumDownloader", "Got remote data -> genres: " + genreCount + " albums: " + albCount);

                // When data arrives with zero albums, nothing is saved, removed or reported.
                if (albCount != 0) {

                    lpi = lp.iterator();
                    while (lpi.hasNext()) {
                        ListingPage lpa = (ListingPage) lpi.next();

                        GenreDownloadItem gdi = new GenreDownloadItem();
                        // downloadOrder is the item's position in the list, so genres keep the
                        // server's order, starting at 0.
                        gdi.downloadOrder = updDownloadItems.size();
                        gdi.remoteId = lpa.url;
                        updDownloadItems.add(gdi);

                        // Titles are trimmed before the name lookup, so surrounding whitespace
                        // does not produce a second genre.
                        lpa.title = lpa.title.trim();
                        Genre genre = LibraryAccess.getDatabase().getGenreByName(lpa.title);
                        // A new Genre is only built in memory here; it is passed on with each
                        // album rather than stored at this point.
                        if (genre == null) {
                            genre = new Genre();
                            genre.name = lpa.title;
                            genre.remoteId = lpa.url;
                        } else {
                            if (genre.remoteId == null || genre.remoteId != lpa.url) {
                                genre.remoteId = lpa.url;
                                LibraryAccess.getDatabase().setGenreRemoteId(genre.name, genre.remoteId);
                            }
                        }

                        Iterator lpai = lpa.items.iterator();
                        while (lpai.hasNext()) {
                            AlbumSummary rc = (AlbumSummary) lpai.next();

                            // Summaries missing a name, an author or a non-zero album id are
                            // skipped and get no download item, so album orders stay contiguous.
                            if (rc.name != null && rc.albumId != 0 && rc.author != null) {

                                AlbumDownloadItem adi = new AlbumDownloadItem();
                                // Album order runs across all pages; 3 and 2 valid albums get
                                // orders 0 to 4.
                                adi.downloadOrder = altDownloadItems.size();
                                adi.remoteId = rc.albumId + "";
                                altDownloadItems.add(adi);

                                rc.name = rc.name.trim();
                                rc.author = rc.author.trim();
                                Long authid = LibraryAccess.getDatabase().getArtistIdByName(rc.author);

                                Long albumId = null;
                                Artist a = null;
                                // An existing album is looked up only for a known artist. An
                                // unknown author always leads to a new Album with a new in-memory
                                // Artist that carries the remote artist id.
                                if (authid != null) {
                                    a = LibraryAccess.getArtist(authid);
                                    albumId = LibraryAccess.getDatabase().getAlbumIdByNameAndArtist(rc.name, authid);
                                } else {
                                    a = new Artist();
                                    a.name = rc.author;
                                    a.remoteId = rc.artistId + "";
                                }

                                if (albumId != null) {
                                    newAlbumIds.add(albumId);

                                    Album album = LibraryAccess.getAlbum(albumId);
                                    String rid = new String(rc.albumId + "");
                                    // remoteId is kept as the decimal string of albumId and
                                    // written back only when it has changed.
                                    if (!rid.equals(album.remoteId)) {
                                        album.remoteId = rid;
                                        DebugLog.info("RemoteGenreNAlbumDownloader", "Updated local album " + album.name + " rid " + album.remoteId);
                                        LibraryAccess.getDatabase().setAlbumRemoteId(album.id, album.remoteId);
                                    } else {
                                        DebugLog.info("RemoteGenreNAlbumDownloader", "Got local album " + album.name + " rid " + album.remoteId);
                                    }

                                    TrackInsertHelper.insertDesiredGenre(album, genre);
                                } else {
                                    Album a2 = new Album();
                                    a2.artist = a;
                                    a2.coverUrl = rc.coverUrl;
                                    a2.name = rc.name;
                                    a2.remoteId = rc.albumId + "";
                                    DebugLog.info("RemoteGenreNAlbumDownloader", "Inserted new album " + a2.name + " rid " + a2.remoteId);

                                    // findOrInsertAlbum can return null, and such an album is left
                                    // out of newAlbumIds.
                                    albumId = (((LibraryDatabase) LibraryAccess.getDatabase())).findOrInsertAlbum(a2, genre);
                                    if (albumId != null) {
                                        newAlbumIds.add(albumId);
                                    }
                                }
                            }
                        }
                    }
                    LibraryDatabase db = (LibraryDatabase) LibraryAccess.getDatabase();

                    // Album ids are resolved by remote id after all inserts, so newly inserted
                    // albums get their database ids as well.
                    lpi = altDownloadItems.iterator();
                    while (lpi.hasNext()) {
                        AlbumDownloadItem adi = (AlbumDownloadItem) lpi.next();
                        adi.albumId = db.getAlbumIdByRemoteId(adi.remoteId);
                    }

                    db.saveAlbumDownloadList(altDownloadItems);

                    lpi = updDownloadItems.iterator();
                    while (lpi.hasNext()) {
                        GenreDownloadItem gdi = (GenreDownloadItem) lpi.next();
                        // A genre whose remote id finds no match keeps its default genreId.
                        Long gid = db.getGenreIdByRemoteId(gdi.remoteId);
                        if (gid != null) {
                            gdi.genreId = gid;
                        }
                    }

                    db.saveGenreDownloadList(updDownloadItems);

                    // Stale removal needs the complete newAlbumIds; run any earlier, albums from
                    // this listing could be deleted.
                    removeStaleAlbums(newAlbumIds);
                    // The art downloader's queue is replaced with this listing's albums, not added
                    // to, and then its next job is scheduled.
                    AlbumArtDownloader.getInstance().replaceQueue(newAlbumIds);
                    AlbumArtDownloader.getInstance().scheduleNext();

                    notifyListeners(newAlbumIds);
                }

            } else {
                notifyListeners(new LinkedList());
            }
    }

    @Override
    public final void onError( ResponseMessage mess ) {

        // Listeners receive an empty list, the failure signal, before the error is logged.
        notifyListeners(new LinkedList());

        DebugLog.error("RemoteGenreNAlbumDownloader", "onDataError: status " + mess.mode);
    }
}
