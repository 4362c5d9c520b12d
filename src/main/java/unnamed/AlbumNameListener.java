/*
 * Copies the name text of the current album element into the summary being built.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AlbumNameListener implements EndTextElementListener {
    final AlbumListParser parser;
    
    AlbumNameListener(AlbumListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.album.name = body;
    }
}
