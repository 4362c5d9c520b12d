/*
 * Maps an android.sax response document of artist elements onto a list of ArtistSummary objects
 * and a separate totalSize count. The artist start creates a summary, the artistId, imageUrl and
 * name listeners fill it, and the end listener appends it to results. Those text elements only
 * match inside artist, so artist is never null when they fire.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import java.util.LinkedList;

public final class ArtistListParser implements XmlParser {
    private RootElement root;
    LinkedList results;
    ArtistSummary artist;
    private final String responseTag;
    private final String artistsTag;
    private final String artistTag;
    private final String artistIdTag;
    private final String imageUrlTag;
    private final String nameTag;
    /**
     * Filled from totalSize directly under response; configure does not reset it.
     */
    int totalSize;
    private final String totalSizeTag;
    
    public ArtistListParser() {
        this.root = null;
        this.results = null;
        this.artist = null;
        this.responseTag = "response";
        this.artistsTag = "artists";
        this.artistTag = "artist";
        this.artistIdTag = "artistId";
        this.imageUrlTag = "imageUrl";
        this.nameTag = "name";
        this.totalSize = 0;
        this.totalSizeTag = "totalSize";
    }
    
    @Override
    public final RootElement getRoot() {
        return this.root;
    }
    
    @Override
    public final Object getResults() {
        return this.results;
    }
    
    @Override
    public final void configure() {
        this.root = new RootElement(this.responseTag);
        this.results = new LinkedList();
        final Element artists = this.root.getChild(this.artistsTag);
        final Element artist = artists.getChild(this.artistTag);
        this.root.getChild(this.totalSizeTag).setEndTextElementListener(new ArtistTotalSizeListener(this));
        // The response start fires once at the beginning of each parse, so results is emptied
        // before the first artist even when the same configured parser is reused.
        this.root.setStartElementListener(new ArtistListStartListener(this));
        artist.setStartElementListener(new ArtistStartListener(this));
        artist.setEndElementListener(new ArtistEndListener(this));
        artist.getChild(this.artistIdTag).setEndTextElementListener(new ArtistIdListener(this));
        artist.getChild(this.imageUrlTag).setEndTextElementListener(new ArtistImageListener(this));
        artist.getChild(this.nameTag).setEndTextElementListener(new ArtistNameListener(this));
    }
}
