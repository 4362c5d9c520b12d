/*
 * Copies the album's own name text; the genre's name goes to a different listener by path.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreAlbumNameListener implements EndTextElementListener {
    final GenreListParser parser;
    
    GenreAlbumNameListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.album.name = body;
    }
}
