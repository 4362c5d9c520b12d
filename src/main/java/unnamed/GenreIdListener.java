/*
 * Parses a category configItemId text with Long.valueOf and stores it as genreId on the album
 * currently being parsed.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreIdListener implements EndTextElementListener {
    final ArtistListParser2 parser;

    GenreIdListener(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        parser.album.genreId = Long.valueOf(s);
    }
}
