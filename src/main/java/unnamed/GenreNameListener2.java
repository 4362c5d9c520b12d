/*
 * Called by the SAX element handler with the element's text, which it writes onto the parser's
 * current album; that album must already exist when it fires.
 */
package unnamed;

import android.sax.EndTextElementListener;

/**
 * Stores the category name on the album currently being parsed.
 */
final class GenreNameListener2 implements EndTextElementListener {
    final ArtistListParser2 parser;

    GenreNameListener2(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        parser.album.genreName = s;
    }
}
