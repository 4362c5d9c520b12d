/*
 * Parses the productAge text of the current product as an int; unparsable text throws
 * NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductAgeListener implements EndTextElementListener {
    final ProductListParser parser;
    
    ProductAgeListener(ProductListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.current.productAge = Integer.parseInt(body);
    }
}
