/*
 * A SAX end-of-element callback that stores the raw, untrimmed text as the name of the parser's
 * current album; a later element overwrites an earlier one.
 */
package unnamed;

import android.sax.EndTextElementListener;

/**
 * Stores the element's text as the name of the current album.
 */
final class AlbumNameListener2 implements EndTextElementListener {
    final ArtistListParser2 parser;

    AlbumNameListener2(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        parser.album.name = s;
    }
}
