/*
 * Copies an artist imageUrl text unchanged into the coverUrl of parser.artist.artist, the artist
 * object nested in the current ArtistDetails.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ArtistImageUrlListener implements EndTextElementListener {
    final ArtistListParser2 parser;

    ArtistImageUrlListener(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        parser.artist.artist.coverUrl = s;
    }
}
