/*
 * Parses the artistId text of the current artist as an int, so "7" becomes 7.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ArtistIdListener implements EndTextElementListener {
    final ArtistListParser parser;
    
    ArtistIdListener(ArtistListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.artist.artistId = Integer.parseInt(body);
    }
}
