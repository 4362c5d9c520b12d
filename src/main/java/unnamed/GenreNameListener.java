/*
 * Stores the genre's own name text in the title of the genre being built.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreNameListener implements EndTextElementListener {
    final GenreListParser parser;
    
    GenreNameListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.genre.title = body;
    }
}
