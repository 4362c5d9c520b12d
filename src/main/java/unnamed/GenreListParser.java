/*
 * Maps an android.sax genres document onto a list of ListingPage objects, each holding
 * AlbumSummary items parsed from its albums element. Start listeners create the current genre and
 * current album, and text listeners fill them. End listeners nest each album into its genre and
 * each genre into results, so a genre is added only after its albums have ended.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import java.util.LinkedList;

public final class GenreListParser implements XmlParser {
    LinkedList results;
    private RootElement root;
    ListingPage genre;
    AlbumSummary album;
    
    @Override
    public final Object getResults() {
        return this.results;
    }
    
    @Override
    public final RootElement getRoot() {
        return this.root;
    }
    
    @Override
    public final void configure() {
        this.root = new RootElement("genres");
        // Results are created only here, and no start listener clears them, so each call to
        // configure gives a new list.
        this.results = new LinkedList();
        final Element channel = this.root.getChild("genre");
        channel.setStartElementListener(new GenreStartListener(this));
        channel.setEndElementListener(new GenreEndListener(this));
        channel.getChild("name").setEndTextElementListener(new GenreNameListener(this));
        channel.getChild("configItemId").setEndTextElementListener(new GenreConfigItemIdListener(this));
        final Element item = channel.getChild("albums").getChild("album");
        item.setStartElementListener(new GenreAlbumStartListener(this));
        item.setEndElementListener(new GenreAlbumEndListener(this));
        item.getChild("albumId").setEndTextElementListener(new GenreAlbumIdListener(this));
        item.getChild("artistId").setEndTextElementListener(new GenreAlbumArtistIdListener(this));
        item.getChild("author").setEndTextElementListener(new GenreAlbumAuthorListener(this));
        item.getChild("cover").setEndTextElementListener(new GenreCoverListener(this));
        item.getChild("name").setEndTextElementListener(new GenreAlbumNameListener(this));
        // This name matches only album/category/name, which is separate from the genre/name and
        // album/name paths registered above.
        item.getChild("category").getChild("name").setEndTextElementListener(new GenreCategoryNameListener(this));
    }
}
