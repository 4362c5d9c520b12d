/*
 * Copies the name found under an album's category element into that album's genreName field.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreCategoryNameListener implements EndTextElementListener {
    final GenreListParser parser;

    GenreCategoryNameListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(final String body) {
        parser.album.genreName = body;
    }
}
