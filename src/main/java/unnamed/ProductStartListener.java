/*
 * Opens a new RemoteTrack in parser.current when its element starts. The field listeners then fill
 * it, and ProductEndListener adds it to results.
 */
package unnamed;

import android.sax.StartElementListener;

import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import org.xml.sax.Attributes;

final class ProductStartListener implements StartElementListener {
    final ProductListParser parser;

    ProductStartListener(ProductListParser productListParser) {
        parser = productListParser;
    }

    @Override
    public final void start(Attributes attributes) {
        parser.current = new RemoteTrack();
    }
}
