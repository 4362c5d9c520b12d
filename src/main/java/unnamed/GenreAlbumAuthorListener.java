/*
 * Copies the author text of the current album inside a genre into that album's summary.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreAlbumAuthorListener implements EndTextElementListener {
    final GenreListParser parser;
    
    GenreAlbumAuthorListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.album.author = body;
    }
}
