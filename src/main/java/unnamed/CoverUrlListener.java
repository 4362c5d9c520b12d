/*
 * Stores an album cover text unchanged as the coverUrl of the AlbumSummary currently held in
 * parser.album.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class CoverUrlListener implements EndTextElementListener {
    final ArtistListParser2 parser;

    CoverUrlListener(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end(String s) {
        parser.album.coverUrl = s;
    }
}
