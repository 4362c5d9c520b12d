/*
 * Copies the product album text unchanged into the album field of the RemoteTrack currently held
 * in parser.current.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductAlbumListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductAlbumListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void end(String s) {
        parser.current.album = s;
    }
}
