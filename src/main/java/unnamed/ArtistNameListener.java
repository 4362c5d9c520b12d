/*
 * Copies the name text found inside an artist element into that artist's summary.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ArtistNameListener implements EndTextElementListener {
    final ArtistListParser parser;
    
    ArtistNameListener(ArtistListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.artist.name = body;
    }
}
