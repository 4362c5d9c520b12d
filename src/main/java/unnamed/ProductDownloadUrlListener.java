/*
 * Copies the downloadUrl text of the current product, unchanged, into the track being built.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ProductDownloadUrlListener implements EndTextElementListener {
    final ProductListParser parser;

    ProductDownloadUrlListener(ProductListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.current.downloadUrl = body;
    }
}
