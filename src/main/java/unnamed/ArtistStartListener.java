/*
 * Starts a fresh summary for every artist element, so later child values never overwrite an artist
 * already in results.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ArtistStartListener implements StartElementListener {
    final ArtistListParser parser;

    ArtistStartListener(ArtistListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void start(Attributes xmlAttr) {
        parser.artist = new ArtistSummary();
    }
}
