/*
 * Stores the element text unchanged as soundUrl on the RemoteTrack currently being filled in
 * parser.current.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductSoundUrlListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductSoundUrlListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void end(String s) {
        parser.current.soundUrl = s;
    }
}
