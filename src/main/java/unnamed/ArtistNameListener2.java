/*
 * A SAX end-of-element callback that sets the text as the name of the artist held inside the
 * parser's current entry, reached through parser.artist.artist.
 */
package unnamed;

import android.sax.EndTextElementListener;

/**
 * Stores the element's text as the name of the current artist.
 */
final class ArtistNameListener2 implements EndTextElementListener {
    final ArtistListParser2 parser;

    ArtistNameListener2(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String name) {
        parser.artist.artist.name = name;
    }
}
