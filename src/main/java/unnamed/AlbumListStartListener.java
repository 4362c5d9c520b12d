/*
 * Empties the parser's album list whenever an albums element opens, dropping entries gathered from
 * any earlier albums element.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AlbumListStartListener implements StartElementListener {
    final AlbumListParser parser;
    
    AlbumListStartListener(AlbumListParser outer) {
        parser=outer;
    }

    @Override
    public final void start(Attributes xmlAttr) {
        parser.albums.clear();
    }
}
