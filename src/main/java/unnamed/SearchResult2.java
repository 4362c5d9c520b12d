/*
 * One local search hit: type is 0 for a track, 1 for an artist, 2 for an album, or -1 when unset.
 * LocalSearchQuery sets only the matching id.
 */
package unnamed;

public final class SearchResult2 {
    public int type;
    public Long trackId;
    public Long albumId;
    public Long artistId;

    public SearchResult2() {
        type = -1;
        trackId = null;
        albumId = null;
        artistId = null;
    }
}
