/*
 * Runs a text query against the local library database and wraps each matching id in a
 * SearchResult2 for SearchResultsAdapter. The three methods differ only in which id search they
 * call, which id field they set, and the type code: 0 for tracks, 1 for artists, 2 for albums.
 * Results keep the database's order, and an empty id list yields an empty result list.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public final class LocalSearchQuery {

    public LocalSearchQuery() {}

    public static LinkedList searchTracks(String s) {
        LinkedList linkedlist = new LinkedList();
        LinkedList linkedlist1 = LibraryAccess.getDatabase().searchTrackIds(s);
        Long long1;
        SearchResult2 searchresult2;
        // The update clause of the for loop adds each result after the body has filled it, so
        // every id produces exactly one entry.
        for(Iterator iterator = linkedlist1.iterator(); iterator.hasNext(); linkedlist.add(searchresult2)) {
            long1 = (Long)iterator.next();
            searchresult2 = new SearchResult2();
            searchresult2.trackId = long1;
            searchresult2.type = 0;
        }

        return linkedlist;
    }

    public static LinkedList searchArtists(String s) {
        LinkedList linkedlist = new LinkedList();
        LinkedList linkedlist1 = LibraryAccess.getDatabase().searchArtistIds(s);
        Long long1;
        SearchResult2 searchresult2;
        // Only artistId is set, so SearchResultsAdapter draws this result on its artist branch.
        for(Iterator iterator = linkedlist1.iterator(); iterator.hasNext(); linkedlist.add(searchresult2)) {
            long1 = (Long)iterator.next();
            searchresult2 = new SearchResult2();
            searchresult2.artistId = long1;
            searchresult2.type = 1;
        }

        return linkedlist;
    }

    public static LinkedList searchAlbums(String s) {
        LinkedList linkedlist = new LinkedList();
        LinkedList linkedlist1 = LibraryAccess.getDatabase().searchAlbumIds(s);
        Long long1;
        SearchResult2 searchresult2;
        // Only albumId is set here, and SearchResultsAdapter checks albumId before the other ids.
        for(Iterator iterator = linkedlist1.iterator(); iterator.hasNext(); linkedlist.add(searchresult2)) {
            long1 = (Long)iterator.next();
            searchresult2 = new SearchResult2();
            searchresult2.albumId = long1;
            searchresult2.type = 2;
        }

        return linkedlist;
    }
}
