/*
 * A SAX end-of-element callback. It parses the element's text as an integer and stores it in the
 * album that ArtistListParser2 currently holds, so it must fire while parser.album is set.
 */
package unnamed;

import android.sax.EndTextElementListener;

/**
 * Sets the artist id of the current album from the element's text.
 */
final class AlbumArtistIdListener2 implements EndTextElementListener {
    final ArtistListParser2 parser;

    AlbumArtistIdListener2(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        // Integer.valueOf throws NumberFormatException on empty or non-numeric text.
        parser.album.artistId = Integer.valueOf(s);
    }
}
