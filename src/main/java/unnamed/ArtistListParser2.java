/*
 * Describes the recommendedArtists XML layout for android.sax and collects one ArtistDetails per
 * recommendedArtist into a list. configure must run before getRoot or getResults, because it
 * creates both the root element and the result list, and each call starts a fresh list. During
 * parsing, the listener objects share state through the package-visible artist and album fields,
 * which hold the artist and album elements currently open.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import java.util.LinkedList;

public final class ArtistListParser2 implements XmlParser {
    private final String rootTag = "recommendedArtists";
    private RootElement root;
    /**
     * This is null until configure runs. After that, getResults returns this same list, filled in
     * document order.
     */
    LinkedList results;
    ArtistDetails artist;
    AlbumSummary album;

    public ArtistListParser2() {
        results = null;
        artist = null;
        album = null;
    }

    @Override
    public final RootElement getRoot() {
        return root;
    }

    @Override
    public final Object getResults() {
        return results;
    }

    @Override
    public final void configure() {
        root = new RootElement(rootTag);
        results = new LinkedList();
        // Only direct recommendedArtist children of the root are matched. Albums are matched only
        // on the path recommendedArtist/albums/album, so album elements anywhere else are ignored.
        Element element0 = root.getChild("recommendedArtist");
        element0.setElementListener(new ArtistElementListener(this));
        Element element1 = element0.getChild("albums").getChild("album");
        element1.setElementListener(new AlbumElementListener(this));
        element1.getChild("albumId").setEndTextElementListener(new AlbumRefIdListener(this));
        element1.getChild("artistId").setEndTextElementListener(new AlbumArtistIdListener2(this));
        element1.getChild("author").setEndTextElementListener(new AlbumAuthorListener2(this));
        element1.getChild("cover").setEndTextElementListener(new CoverUrlListener(this));
        element1.getChild("name").setEndTextElementListener(new AlbumNameListener2(this));
        element1.getChild("pubDate").setEndTextElementListener(new PubDateListener(this));
        // The category fields are written onto the album being parsed, not onto a separate genre
        // object.
        Element element2 = element1.getChild("category");
        element2.getChild("configItemId").setEndTextElementListener(new GenreIdListener(this));
        element2.getChild("name").setEndTextElementListener(new GenreNameListener2(this));
        Element element3 = element0.getChild("artist");
        element3.getChild("artistId").setEndTextElementListener(new RecommendedArtistIdListener(this));
        element3.getChild("imageUrl").setEndTextElementListener(new ArtistImageUrlListener(this));
        element3.getChild("name").setEndTextElementListener(new ArtistNameListener2(this));
    }
}
