/*
 * Parses an artistId text with Integer.parseInt into parser.current.artistId; malformed text
 * throws NumberFormatException during parsing.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductArtistIdListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductArtistIdListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void end(String s) {
        parser.current.artistId =Integer.parseInt(s);
    }
}
