/*
 * Appends the genre, with all its albums already attached, to results when the genre element
 * closes.
 */
package unnamed;

import android.sax.EndElementListener;

final class GenreEndListener implements EndElementListener {
    final GenreListParser parser;

    GenreEndListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end() {
        parser.results.add(parser.genre);
    }
}
