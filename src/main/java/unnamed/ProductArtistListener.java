/*
 * Copies the artist text into the author field of parser.current, the RemoteTrack opened by
 * ProductStartListener.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductArtistListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductArtistListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void end(String s) {
        parser.current.author = s;
    }
}
