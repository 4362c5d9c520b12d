/*
 * Copies the composer text of the product being parsed into the current track.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductComposerListener implements EndTextElementListener {
    final ProductListParser parser;
    
    ProductComposerListener(ProductListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.current.composer = body;
    }
}
