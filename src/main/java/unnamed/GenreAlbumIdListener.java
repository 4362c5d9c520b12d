/*
 * Parses the albumId text of an album within a genre as an int, so "15" becomes 15.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreAlbumIdListener implements EndTextElementListener {
    final GenreListParser parser;
    
    GenreAlbumIdListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.album.albumId = Integer.parseInt(body);
    }
}
