/*
 * Copies the element text into parser.current.name. ProductTitleListener writes the same field, so
 * whichever element closes later wins.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductNameListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductNameListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void end(String name) {
        parser.current.name = name;
    }
}
