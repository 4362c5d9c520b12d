/*
 * Parses the totalSize text as an int into the parser; text Integer.parseInt rejects throws
 * NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ArtistTotalSizeListener implements EndTextElementListener {
    final ArtistListParser parser;
    
    ArtistTotalSizeListener(ArtistListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.totalSize = Integer.parseInt(body);
    }
}
