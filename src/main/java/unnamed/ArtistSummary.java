/*
 * Plain record for one artist: id, name and cover image URL, bound by ArtistListAdapter.
 */
package unnamed;

public final class ArtistSummary {
    public int artistId;
    public String name;
    public String coverUrl;
}
