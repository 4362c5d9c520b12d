/*
 * Copies the cover element's text into the coverUrl of the album the parser is currently filling.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AlbumCoverListener implements EndTextElementListener {
    final AlbumListParser parser;
    
    AlbumCoverListener(AlbumListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.album.coverUrl = body;
    }
}
