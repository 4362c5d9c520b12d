/*
 * Empties parser.results when the list element opens, so tracks from an earlier parse with the
 * same parser do not carry over.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ProductListStartListener implements StartElementListener {
    final ProductListParser parser;

    ProductListStartListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void start(Attributes attributes) {
        parser.results.clear();
    }
}
