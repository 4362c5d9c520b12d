/*
 * Parses the id text with Integer.parseInt and stores it as trackId on the RemoteTrack in
 * parser.current.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductIdListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductIdListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void end(String s) {
        parser.current.trackId = Integer.parseInt(s);
    }
}
