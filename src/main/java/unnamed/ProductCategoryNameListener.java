/*
 * Copies the name under a product's category element into the current track's genreName field.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductCategoryNameListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductCategoryNameListener(ProductListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(final String body) {
        parser.current.genreName = body;
    }
}
