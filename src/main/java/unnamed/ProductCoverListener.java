/*
 * Stores the product's imageUrl text, as registered by the parser, in the track's coverUrl.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductCoverListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductCoverListener(ProductListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.current.coverUrl = body;
    }
}
