/*
 * Creates a new ListingPage at each genre start, so album items and fields from the previous genre
 * are not reused.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class GenreStartListener implements StartElementListener {
    final GenreListParser parser;
    
    GenreStartListener(GenreListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void start(Attributes xmlAttr) {
        parser.genre = new ListingPage();
    }
}
