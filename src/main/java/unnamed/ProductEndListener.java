/*
 * When its element closes, appends the RemoteTrack built since ProductStartListener ran to
 * parser.results.
 */
package unnamed;

import android.sax.EndElementListener;

final class ProductEndListener implements EndElementListener {
    final ProductListParser parser;

    ProductEndListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void end() {
        parser.results.add(parser.current);
    }
}
