/*
 * Parses the artistId text with Integer.valueOf and stores it on the nested artist object of
 * parser.artist.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class RecommendedArtistIdListener implements EndTextElementListener {
    final ArtistListParser2 parser;

    RecommendedArtistIdListener(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        parser.artist.artist.artistId = Integer.valueOf(s);
    }
}
