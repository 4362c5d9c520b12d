/*
 * Adds the artist built since the matching start event to results when the artist element closes.
 */
package unnamed;

import android.sax.EndElementListener;

final class ArtistEndListener implements EndElementListener {
    final ArtistListParser parser;

    ArtistEndListener(ArtistListParser outer) {
        parser=outer;
    }

    @Override
    public final void end() {
        parser.results.add(parser.artist);
    }
}
