/*
 * Parses the artistId text of an album inside a genre as an int into the album currently being
 * built.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class GenreAlbumArtistIdListener implements EndTextElementListener {
    final GenreListParser parser;
    
    GenreAlbumArtistIdListener(GenreListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.album.artistId = Integer.parseInt(body);
    }
}
