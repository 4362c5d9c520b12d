/*
 * Creates a fresh album summary for each album inside a genre before its child text listeners fill
 * it.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class GenreAlbumStartListener implements StartElementListener {
    final GenreListParser parser;

    GenreAlbumStartListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void start(Attributes xmlAttr) {
        parser.album = new AlbumSummary();
    }
}
