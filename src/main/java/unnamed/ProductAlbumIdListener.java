/*
 * Stores a product albumId text on parser.current via Integer.parseInt, which throws
 * NumberFormatException for empty or non-numeric text.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductAlbumIdListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductAlbumIdListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void end(String s) {
        parser.current.albumId = Integer.parseInt(s);
    }
}
