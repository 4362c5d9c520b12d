/*
 * Appends the finished album to the parser's list once all of its child elements have been read.
 */
package unnamed;

import android.sax.EndElementListener;

final class AlbumEndListener implements EndElementListener {
    final AlbumListParser parser;
    
    AlbumEndListener(AlbumListParser outer) {
        parser=outer;
    }

    @Override
    public final void end() {
        parser.albums.add(parser.album);
    }
}
