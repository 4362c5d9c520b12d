/*
 * Stores the genre's configItemId text, unparsed, in the url field of the genre being built.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreConfigItemIdListener implements EndTextElementListener {
    final GenreListParser parser;
    
    GenreConfigItemIdListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.genre.url = body;
    }
}
