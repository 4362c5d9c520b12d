/*
 * Appends the finished album to the items of the genre that encloses it, not to results.
 */
package unnamed;

import android.sax.EndElementListener;

final class GenreAlbumEndListener implements EndElementListener {
    final GenreListParser parser;
    
    GenreAlbumEndListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end() {
        parser.genre.items.add(parser.album);
    }
}
