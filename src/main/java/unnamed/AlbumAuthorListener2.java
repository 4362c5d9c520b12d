/*
 * A SAX end-of-element callback that stores the raw, untrimmed text as the author of the parser's
 * current album; a later element overwrites an earlier one.
 */
package unnamed;

import android.sax.EndTextElementListener;

/**
 * Stores the element's text as the author of the current album.
 */
final class AlbumAuthorListener2 implements EndTextElementListener {
    final ArtistListParser2 parser;

    AlbumAuthorListener2(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        parser.album.author = s;
    }
}
