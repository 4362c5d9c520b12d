/*
 * Leaves the parser unchanged when the albums element closes, so the collected albums stay in
 * place.
 */
package unnamed;

import android.sax.EndElementListener;

final class AlbumListEndListener implements EndElementListener {
    final AlbumListParser parser;
    
    AlbumListEndListener(AlbumListParser outer) {
        parser=outer;
    }

    @Override
    public final void end() {
    }
}
