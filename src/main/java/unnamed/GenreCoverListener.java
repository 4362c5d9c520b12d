/*
 * Copies the cover text of the current album inside a genre into its coverUrl.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreCoverListener implements EndTextElementListener {
    final GenreListParser parser;
    
    GenreCoverListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.album.coverUrl = body;
    }
}
