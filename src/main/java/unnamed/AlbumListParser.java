/*
 * Maps an android.sax response document that lists albums onto a list of AlbumSummary objects plus
 * a separate total count. Each album start creates a fresh summary, the child text listeners fill
 * it, and the end listener appends it to albums. Because those text elements only match under the
 * album path, album is never null when they fire.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import java.util.LinkedList;

public final class AlbumListParser implements XmlParser {
    private RootElement root;
    private Element albumsElement;
    private Element albumElement;
    LinkedList albums;
    /**
     * Count from the top-level totalSize element; it is kept outside albums and is not reset by
     * configure.
     */
    int totalSize;
    AlbumSummary album;
    private final String totalSizeTag;
    
    public AlbumListParser() {
        this.root = null;
        this.albumsElement = null;
        this.albumElement = null;
        this.albums = null;
        this.totalSize = 0;
        this.album = null;
        this.totalSizeTag = "totalSize";
    }
    
    @Override
    public final RootElement getRoot() {
        return this.root;
    }
    
    @Override
    public final Object getResults() {
        return this.albums;
    }
    
    @Override
    public final void configure() {
        this.root = new RootElement("response");
        this.albumsElement = this.root.getChild("albums");
        this.albumElement = this.albumsElement.getChild("album");
        this.albums = new LinkedList();
        ((Element)this.root.getChild(this.totalSizeTag)).setEndTextElementListener(new AlbumTotalSizeListener(this));
        // Clears the list at each albums start, so if a document holds several albums elements,
        // only the last one's entries remain.
        this.albumsElement.setStartElementListener(new AlbumListStartListener(this));
        this.albumsElement.setEndElementListener(new AlbumListEndListener(this));
        this.albumElement.setStartElementListener(new AlbumStartListener(this));
        this.albumElement.setEndElementListener(new AlbumEndListener(this));
        this.albumElement.getChild("albumId").setEndTextElementListener(new AlbumIdListener(this));
        this.albumElement.getChild("artistId").setEndTextElementListener(new AlbumArtistIdListener(this));
        this.albumElement.getChild("author").setEndTextElementListener(new AlbumAuthorListener(this));
        this.albumElement.getChild("cover").setEndTextElementListener(new AlbumCoverListener(this));
        this.albumElement.getChild("name").setEndTextElementListener(new AlbumNameListener(this));
        this.albumElement.getChild("pubDate").setEndTextElementListener(new AlbumPubDateListener(this));
        
    }
}
