/*
 * Empties results when the response root opens, so each parse starts from an empty list even if
 * the parser is reused.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ArtistListStartListener implements StartElementListener {
    final ArtistListParser parser;
    
    ArtistListStartListener(ArtistListParser outer) {
        parser=outer;
    }

    @Override
    public final void start(Attributes xmlAttr) {
        parser.results.clear();
    }
}
