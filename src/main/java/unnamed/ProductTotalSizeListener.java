/*
 * Parses the response's totalSize text as an int into the parser; non-numeric text throws
 * NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductTotalSizeListener implements EndTextElementListener {
    final ProductListParser parser;
    
    ProductTotalSizeListener(ProductListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.totalSize = Integer.parseInt(body);
    }
}
