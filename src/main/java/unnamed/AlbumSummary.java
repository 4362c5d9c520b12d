/*
 * Plain record for one album row: ids, display names, cover URL and publication date. genreId is
 * boxed so it can stay null until set.
 */
package unnamed;

public class AlbumSummary {
    public int albumId;
    public String name;
    public String coverUrl;
    public int artistId;
    public String author;
    public int pubDate;

    public String genreName;
    public Long genreId = null;

    public AlbumSummary() {
        // nothing
    }
}
