/*
 * Copies the author text into the album that the start listener created for the enclosing album
 * element.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AlbumAuthorListener implements EndTextElementListener {
    final AlbumListParser parser;
    
    AlbumAuthorListener(AlbumListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.album.author = body;
    }
}
