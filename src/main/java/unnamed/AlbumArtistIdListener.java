/*
 * Parses the artistId text of the album being built as an int; non-numeric text throws
 * NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AlbumArtistIdListener implements EndTextElementListener {
    final AlbumListParser parser;

    AlbumArtistIdListener(AlbumListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.album.artistId = Integer.parseInt(body);
    }
}
