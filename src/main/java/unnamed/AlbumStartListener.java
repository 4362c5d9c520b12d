/*
 * Gives each album element a fresh summary, so the child listeners never write into an album
 * already added to the list.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AlbumStartListener implements StartElementListener {
    final AlbumListParser parser;

    AlbumStartListener(AlbumListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void start(Attributes xmlAttr) {
        parser.album = new AlbumSummary();
    }
}
