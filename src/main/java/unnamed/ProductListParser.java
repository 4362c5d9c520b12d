/*
 * Maps an android.sax response document of product elements onto a list of RemoteTrack objects
 * plus a separate totalSize count. The product start listener creates current, thirteen child text
 * listeners copy or parse values into it, and the end listener appends it to results. Every field
 * listener sits under the product path, so current is set whenever one fires. Tag names are held
 * in final fields set by the constructor, and configure builds a fresh element tree each time it
 * runs.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.util.LinkedList;

public final class ProductListParser implements XmlParser {
    private RootElement root;
    LinkedList results;
    /**
     * Replaced at each product start and shared with the field listeners through package access.
     */
    RemoteTrack current;
    
    private final String responseTag;
    private final String productsTag;
    private final String productTag;
    private final String albumTag;
    private final String albumIdTag;
    private final String artistTag;
    private final String artistIdTag;
    private final String categoryTag;
    private final String nameTag;
    private final String composerTag;
    private final String downloadUrlTag;
    private final String imageUrlTag;
    private final String productAgeTag;
    private final String productIdTag;
    private final String soundUrlTag;
    private final String titleTag;
    /**
     * Same text as nameTag, but it is applied under category, so it matches product/category/name
     * while nameTag matches product/name.
     */
    private final String categoryNameTag;
    
    /**
     * Set from totalSize directly under response; it is not part of results and is not reset by
     * configure.
     */
    int totalSize;
    private final String totalSizeTag;
    
    public ProductListParser() {
        this.root = null;
        this.results = null;
        this.current = null;
        this.responseTag = "response";
        this.productsTag = "products";
        this.productTag = "product";
        this.albumTag = "album";
        this.albumIdTag = "albumId";
        this.artistTag = "artist";
        this.artistIdTag = "artistId";
        this.categoryTag = "category";
        this.nameTag = "name";
        this.composerTag = "composer";
        this.downloadUrlTag = "downloadUrl";
        this.imageUrlTag = "imageUrl";
        this.productAgeTag = "productAge";
        this.productIdTag = "productId";
        this.soundUrlTag = "soundUrl";
        this.titleTag = "title";
        this.categoryNameTag = "name";
        this.totalSize = 0;
        this.totalSizeTag = "totalSize";
    }
    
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
        this.root = new RootElement(this.responseTag);
        this.results = new LinkedList();
        final Element productsRoot = this.root.getChild(this.productsTag);
        // Registered under products, so a product element anywhere else in the document is
        // ignored.
        final Element product = productsRoot.getChild(this.productTag);
        this.root.getChild(this.totalSizeTag).setEndTextElementListener(new ProductTotalSizeListener(this));
        // This start listener is registered on response itself, so it fires once per parse, before
        // any product.
        this.root.setStartElementListener(new ProductListStartListener(this));
        product.setStartElementListener(new ProductStartListener(this));
        product.setEndElementListener(new ProductEndListener(this));
        product.getChild(this.albumTag).setEndTextElementListener(new ProductAlbumListener(this));
        product.getChild(this.albumIdTag).setEndTextElementListener(new ProductAlbumIdListener(this));
        product.getChild(this.artistTag).setEndTextElementListener(new ProductArtistListener(this));
        product.getChild(this.nameTag).setEndTextElementListener(new ProductNameListener(this));
        product.getChild(this.artistIdTag).setEndTextElementListener(new ProductArtistIdListener(this));
        // Only the nested name is read; a text listener cannot also be set on category, because
        // android.sax forbids one on an element that has children.
        product.getChild(this.categoryTag).getChild(this.categoryNameTag).setEndTextElementListener(new ProductCategoryNameListener(this));
        product.getChild(this.composerTag).setEndTextElementListener(new ProductComposerListener(this));
        product.getChild(this.downloadUrlTag).setEndTextElementListener(new ProductDownloadUrlListener(this));
        // imageUrl feeds ProductCoverListener, which stores it as the track's coverUrl.
        product.getChild(this.imageUrlTag).setEndTextElementListener(new ProductCoverListener(this));
        product.getChild(this.productAgeTag).setEndTextElementListener(new ProductAgeListener(this));
        product.getChild(this.productIdTag).setEndTextElementListener(new ProductIdListener(this));
        product.getChild(this.soundUrlTag).setEndTextElementListener(new ProductSoundUrlListener(this));
        product.getChild(this.titleTag).setEndTextElementListener(new ProductTitleListener(this));
    }
}
