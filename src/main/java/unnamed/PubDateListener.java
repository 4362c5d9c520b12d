/*
 * Parses an album pubDate text with Integer.valueOf into parser.album.pubDate, so the text must be
 * a plain decimal integer.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class PubDateListener implements EndTextElementListener {
    final ArtistListParser2 parser;

    PubDateListener(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        parser.album.pubDate = Integer.valueOf(s);
    }
}
